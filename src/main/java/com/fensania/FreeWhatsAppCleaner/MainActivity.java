/*
 * Shows how much space each media folder uses and lets the user set the cleaning options. On
 * Execute it writes a shell script into the app's private files directory for Executing to run.
 * Sizes are computed with dirSize and formatted with retornaTamanhoHumano, but only when storage
 * permission is already granted. The days seek bar and the image switch are written into the
 * script text, and the confirmation switch decides whether to navigate. The script's DIR is
 * getExternalFilesDir(null), the directory where Executing later reads the *_list.txt files.
 */
package com.fensania.FreeWhatsAppCleaner;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Stack;

public class MainActivity extends AppCompatActivity {

    /**
     * Totals the byte lengths of all files below dir, walking subdirectories with an explicit
     * stack instead of recursion, so a deep tree cannot overflow the call stack. A missing or
     * unreadable directory contributes 0, so a missing root returns 0.
     */
    public float dirSize(File dir) {

        Stack<File> dirlist = new Stack<File>();
        dirlist.clear();

        dirlist.push(dir);

        float result=0;

        while(!dirlist.isEmpty())
        {
            // Popping from the stack gives a depth-first walk; the order does not change the sum.
            File dirCurrent = dirlist.pop();

            File[] fileList = dirCurrent.listFiles();
            // diretorio inexistente ou ilegivel
            if(fileList == null)
                continue;
            for(File f: fileList )
            {
                // Directories are pushed to be walked later instead of measured, so only file
                // lengths reach the total and a directory's own length is never added.
                if(f.isDirectory())
                    dirlist.push(f);
                else
                    result = result + f.length();
            }
        }

        return result;
    }


    /**
     * Converts a byte count to text by dividing by 1024, moving to the next unit only while the
     * value is strictly above 1024. Example: 5,242,880 bytes is 5120 KB, which is above 1024, so
     * it shows as 5.00 MB; exactly 1,048,576 bytes is 1024 KB, not above, so it shows as "1024.00
     * KB". Values are never shown in bytes, and GB is the largest unit. String.format uses the
     * default locale, so the decimal separator may be a comma.
     */
    public static String retornaTamanhoHumano(Float tamanho) {

        String retorno = "";

        Float tamanhoEmKB = tamanho/1024;
        if(tamanhoEmKB > 1024){

            Float tamanhoEmMB = tamanhoEmKB/1024;
            if(tamanhoEmMB > 1024){

                Float tamanhoEmGB = tamanhoEmMB/1024;
                retorno = String.format("%.2f",tamanhoEmGB) + " GB";

            }else{

                retorno = String.format("%.2f",tamanhoEmMB) + " MB";

            }

        }else{

            retorno = String.format("%.2f",tamanhoEmKB) + " KB";

        }

        return retorno;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //╔══╦══════╦════════════════════════════════════════════════════════════════════════════╗
        //║01║ Ad   ║ Prepara publicidade                                                        ║
        //╚══╩══════╩════════════════════════════════════════════════════════════════════════════╝

        MobileAds.initialize(this,"ca-app-pub-0000000000000000/0000000000");

        // The banner loads asynchronously; onCreate continues without waiting for it.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //╔══╦══════╦════════════════════════════════════════════════════════════════════════════╗
        //║02║ Perm ║ Permissões                                                                 ║
        //╚══╩══════╩════════════════════════════════════════════════════════════════════════════╝

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // No explanation needed, we can request the permission.

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        }

        if(Build.VERSION.SDK_INT >= 23 ){
            ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        //╔══╦══════╦════════════════════════════════════════════════════════════════════════════╗
        //║03║ Tela ║ Tamanhos e controles                                                       ║
        //╚══╩══════╩════════════════════════════════════════════════════════════════════════════╝

             // instancia
        String dirMedia = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media";
        // The four measured folders are fixed subfolders of Media. SEARCHDIR in the script covers
        // all of Media, including folders not measured here, such as the animated gifs one.
        String dirImages = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/WhatsApp Images";
        String dirVideo = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/WhatsApp Video";
        String dirAudio = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/WhatsApp Audio";
        String dirDoc = Environment.getExternalStorageDirectory().toString()+"/WhatsApp/Media/WhatsApp Documents";

        System.out.println("----------------------------------- Entrei na view " + "main");


        final TextView OLDERFILES = findViewById(R.id.OlderFilesExplained);
        float imagesSize = 0;
        float videoSize = 0;
        float audioSize = 0;
        float docsSize = 0;
        // Sizes are filled in only when permission was already granted as onCreate ran and the
        // Media folder exists; otherwise the four TextViews keep their layout text. Because the
        // prompt above is answered asynchronously, a first launch shows no sizes until the
        // activity is created again.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            // Only the Media folder's existence is tested; a missing category folder under it
            // measures as 0 through dirSize.
            File f = new File(dirMedia);
            if(f.exists()){
                imagesSize = dirSize(new File(dirImages));
                videoSize = dirSize(new File(dirVideo));
                audioSize = dirSize(new File(dirAudio));
                docsSize = dirSize(new File(dirDoc));

                TextView MSImagesSize = findViewById(R.id.MSImagesSize);
                TextView MSVideoSize = findViewById(R.id.MsVideoSize);
                TextView MSAudioSize = findViewById(R.id.MSAudioSize);
                TextView MSDocumentsSize = findViewById(R.id.MSDocumentsSize);

                MSImagesSize.setText(retornaTamanhoHumano(imagesSize));
                MSVideoSize.setText(retornaTamanhoHumano(videoSize));
                MSAudioSize.setText(retornaTamanhoHumano(audioSize));
                MSDocumentsSize.setText(retornaTamanhoHumano(docsSize));
            }

        }


        final Switch IMAGE = findViewById(R.id.ToggleIMAGE);
        final SeekBar DAYS = findViewById(R.id.DaysBar);

        final Switch SURE = findViewById(R.id.ToggleSURE);

        final Button EXECUTE = findViewById(R.id.ExecuteButton);
        Button cancelButton = findViewById(R.id.CancelButton);

        // The faded alpha is only a visual cue. The button still receives clicks, and the real
        // gate is SURE.isChecked() in its handler.
        EXECUTE.setAlpha(0.3f);

        OLDERFILES.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {



            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // The bar starts at 10 days and the explanation text is set to match by hand, because the
        // listener is attached only afterwards and does not fire for this initial value.
        DAYS.setProgress(10);
        OLDERFILES.setText(getString(R.string.OldFilesExplained,"10"));
        DAYS.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The day count read here is the same one the Execute handler places into the
                // script as DIAS.
                OLDERFILES.setText(getString(R.string.OldFilesExplained,String.valueOf(DAYS.getProgress())));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Mirrors the switch state in the button's opacity after each tap.
        SURE.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(SURE.isChecked()){
                    EXECUTE.setAlpha(1f);
                }else{
                    EXECUTE.setAlpha(0.3f);
                }
            }
        });


        EXECUTE.setOnClickListener(new View.OnClickListener(){
            // Builds the script text, saves it, then navigates only if permission is granted and
            // SURE is checked. The switch and seek bar values are read at click time and written
            // literally into the script, so any later change needs another click.
            @Override
            public void onClick(View v) {
                // Only the IMAGE update step in the script compares against this value; "off"
                // skips update IMAGE.
                String  vIMAGE = IMAGE.isChecked() ? "on" : "off";


                // Becomes DIR in the script. Every list, checksum file and generated rm file is
                // written here, and Executing reads *_list.txt from this same directory.
                File diretorioDestino = getExternalFilesDir(null) ;
                // Becomes SEARCHDIR, the Media folder under external storage that every find in
                // the script scans.
                File destNovo= Environment.getExternalStorageDirectory();
                // Each MIMETYPES variable is extended with its upper-case copy through ${VAR},
                // because find -name matches case-sensitively. The run sequence at the end calls,
                // in order: OLD, GIF, AUDIOCLEAN, then update for VIDEO, AUDIO, IMAGE (when vIMAGE
                // is on) and DOCUMENT. The steps share the scratch file limpa.sh, so each step
                // must rename it to its own limpa_<TYPE>.sh before the next starts, or entries
                // from two categories would mix.
                String novoScript = "################################################################\n" +
                        "#    Script para limpeza de arquivos duplicados no celular     #\n" +
                        "#                                                              #\n" +
                        "# Criacao: 20/12/2016                          Marcos Ferreira #\n" +
                        "# Versao 1.5 - 16/07/2017                                      #\n" +
                        "# Versao 1.7 - 24/07/2017                                      #\n" +
                        "# Versao 1.9 - 24/07/2017 - Correcao do find para Android      #\n" +
                        "#                                                              #\n" +
                        "################################################################\n" +
                        "\n" +
                        "DIR=\""+diretorioDestino+"\"\n" +
                        "SEARCHDIR=\""+destNovo+"/WhatsApp/Media\"\n"+
                        "\n" +
                        "VIDEOMIMETYPES=\"afl asf avs dif dl dv fli fmf gl isu m1v m2v mjpg moov mov movie mp4 mpe " +
                        "mpeg mv qt qtc rv vdo viv vivo vos xdr xsr\";\n" +                    // lista vídeos em minúsculas
                        "VIDEOMIMETYPES=\"${VIDEOMIMETYPES} AFL ASF AVS DIF DL DV FLI FMF GL ISU M1V M2V MJPG MOOV" +
                        " MOV MOVIE MP4 MPE MPEG MV QT QTC RV VDO VIV VIVO " +
                        "VOS XDR XSR\";\n" +                    // lista vídeos em maiúsculas
                        "\n" +
                        "AUDIOMIMETYPES=\"aif aifc aiff au funk gsd gsm it jam kar la lam lma m2a m3u mjf mod mp2 mp3 mpa mpg mpga my " +
                        "opus pfunk qcp ra ram rmi rmm rmp rpm s3m sid snd tsi voc vox vqe vqf vql wav xm\";\n" +                 // lista áudios em minúsculas
                        "AUDIOMIMETYPES=\"${AUDIOMIMETYPES} AIF AIFC AIFF AU FUNK GSD GSM IT JAM KAR LA LAM LMA M2A M3U MJF MOD" +
                        " MP2 MP3 MPA MPG MPGA MY OPUS PFUNK QCP RA RAM RMI RMM RMP RPM S3M SID SND TSI VOC VOX VQE VQF VQL WAV XM\";\n" +                    // lista áudios em maiúsculas
                        "\n" +
                        "IMAGEMIMETYPES=\"art bm bmp flo fpx g3 gif ico ief iefs jfif jfif-tbnl jpe jpeg jpg jps jut mcf nap naplps nif " +
                        "niff pbm pct pcx pgm pic pict pm png ppm qif qti qtif rast rf rgb rp svf tif tiff turbot wbmp webp xbm xif xpm x-png xwd\";\n" +                  // lista imagens em minúsculas
                        "IMAGEMIMETYPES=\"${IMAGEMIMETYPES} ART BM BMP FLO FPX G3 GIF ICO IEF IEFS JFIF JFIF-TBNL JPE JPEG JPG JPS JUT " +
                        "MCF NAP NAPLPS NIF NIFF PBM PCT PCX PGM PIC PICT PM PNG PPM QIF QTI QTIF RAST RF RGB RP SVF TIF TIFF TURBOT " +
                        "WBMP WEBP XBM XIF XPM X-PNG XWD\";\n" +                   // lista imagens em maiúsculas
                        "\n" +
                        "DOCUMENTMIMETYPES=\"bin boo book boz bsh bz bz2 doc dot dvi exe gz gzip jcm js ksh mid midi mif mpc mpp mpt mpv mpx pkg pm4 " +
                        "pm5 pot ppa pps ppt ppz psd pwz rtf rtx sh shar sit tar text txt tgz vsd vst vsw w60 w61 w6w web wiz word wp wp5 wp6 " +
                        "wpd wq1 wri wrl wsrc wtk xl xla xlb xlc xld xlk xll xlm xls xlt xlv xlw xml z zip\";\n" +                // lista documentos em minúsculas
                        "DOCUMENTMIMETYPES=\"${DOCUMENTMIMETYPES} BIN BOO BOOK BOZ BSH BZ BZ2 DOC DOT DVI EXE GZ GZIP JCM JS KSH MID MIDI MIF " +
                        "MPC MPP MPT MPV MPX PKG PM4 PM5 POT PPA PPS PPT PPZ PSD PWZ RTF RTX SH SHAR SIT TAR TEXT TXT TGZ VSD VST " +
                        "VSW W60 W61 W6W WEB WIZ WORD WP WP5 WP6 WPD WQ1 WRI WRL WSRC WTK XL XLA XLB XLC XLD XLK XLL XLM XLS " +
                        "XLT XLV XLW XML Z ZIP\";\n" +         // lista documentos em maiúsculas
                                // Funções
                        "\n" +
                        "escreve_acao(){\n" +
                        "    echo \"${2}\" > ${DIR}/${1}_QTD.txt\n" +
                        "    if [ -n \"${3}\" ]; then\n" +
                        "        echo \"${3}\" > ${DIR}/${1}_DUP.txt\n" +
                        "    fi\n" +
                        "    \n" +
                        "}\n" +
                        "\n" +
                        "contagem(){\n" +
                        "FILETYPE=$1; \n" +
                        "    #Buscando arquivos duplicados\n" +
                        "    cat ${DIR}/${FILETYPE}.txt |cut -d\" \" -f1 |sort |uniq |sort > ${DIR}/unicos_${FILETYPE}.txt\n" +
                        "    while read MD5 \n" +
                        "        do \n" +
                        "            COUNT=`cat ${DIR}/${FILETYPE}.txt |grep $MD5 -c`\n" +
                        "            if [ \"$COUNT\" -gt \"1\" ]; then\n" +
                        "                RM=`grep -r $MD5 ${DIR}/${FILETYPE}.txt  |cut -d\" \" -f3- |sed '1d'`\n" +
                        "                echo \"$RM\" >> ${DIR}/limpa.sh\n" +
                        "                echo \"$RM\" >> ${DIR}/${FILETYPE}_list.txt\n" +
                        "            fi\n" +
                        "        done < ${DIR}/unicos_${FILETYPE}.txt\n" +
                        "}\n" +
                        "\n" +
                        "limpa () {\t\n" +
                        "FILETYPE=$1; \n" +
                        "    if [ -e ${DIR}/limpa.sh ]; then\n" +
                        "    #\t\"Criando roteiro de limpeza\"\n" +
                        "        sed -i \"s/'/'\\\\\\\\''/g\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/^/rm -f '/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/\\$/'/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/  '/'/\" ${DIR}/limpa.sh\n" +
                        "    #\t\"Excluir Arquivos duplicados\"\n" +
                        "        mv ${DIR}/limpa.sh ${DIR}/limpa_${FILETYPE}.sh\n" +
                        "    fi\n" +
                        "    # \"Escrever linha com dados encontrados\"\n" +
                        "    TAM=`wc -l ${DIR}/${CLEANTYPE}.txt |cut -d\" \" -f1`\n" +
                        "    if [ -e ${DIR}/limpa_${FILETYPE}.sh ]; then\n" +
                        "        DUP=`wc -l ${DIR}/limpa_${FILETYPE}.sh |cut -d\" \" -f1`\n" +
                        "    else\n" +
                        "        DUP=\"0\"\n" +
                        "    fi\n" +
                        "    escreve_acao \"${FILETYPE}\" \"$TAM\" \"$DUP\"\n" +
                        "    rm -f ${DIR}/unicos_${FILETYPE}.txt\n" +
                        "}\n" +
                        "update (){\n" +
                        "CLEANTYPE=$1 \n" +
                        "case ${CLEANTYPE} in \n" +
                        "   VIDEO)\n" +
                        "       FILETYPE=${VIDEOMIMETYPES}; \n" +
                        "   ;; \n" +
                        "   AUDIO) \n" +
                        "       FILETYPE=${AUDIOMIMETYPES} \n" +
                        "   ;; \n" +
                        "   IMAGE) \n" +
                        "       FILETYPE=${IMAGEMIMETYPES} \n" +
                        "   ;; \n" +
                        "   DOCUMENT) \n" +
                        "       FILETYPE=${DOCUMENTMIMETYPES} \n" +
                        "   ;; \n" +
                        "esac \n" +
                        " \n" +
                        "    rm -f ${DIR}/update.txt ${DIR}/${CLEANTYPE}.txt ${DIR}/${CLEANTYPE}_list.txt ${DIR}/limpa_${CLEANTYPE}.sh\n" +
                        "#Buscando arquivos no disco\n" +
                        "    for J in ${FILETYPE}; do \n" +
                        "       touch ${DIR}/${CLEANTYPE}.txt\n" +
                        "       find ${SEARCHDIR} -name *.${J} >> ${DIR}/update.txt\n" +
                        "    done\n" +
                        "    while read I; do\n" +
                        "       md5sum \"$I\" >> ${DIR}/${CLEANTYPE}.txt\n" +
                        "    done < ${DIR}/update.txt\n" +
                        "    contagem ${CLEANTYPE}\n" +
                        "    limpa ${CLEANTYPE}\n" +
                        " \n" +
                        "    TIPO=${CLEANTYPE}\n" +
                        "}\n" +
                        "\n" +
                        "limpa_arquivos_antigos() {\n" +
                        "    DIAS=\""+DAYS.getProgress()+"\"\n" +
                        "    find ${SEARCHDIR} -type f -mtime +$DIAS > ${DIR}/oldfiles.txt\n" +
                        "    mv ${DIR}/oldfiles.txt ${DIR}/limpa.sh\n" +
                        "    cat ${DIR}/limpa.sh > ${DIR}/OLD_list.txt\n" +
                        "    if [ -e ${DIR}/limpa.sh ]; then\n" +
                        "    # Criando roteiro de limpeza \n" +
                        "        sed -i \"s/'/'\\\\\\\\''/g\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/^/rm -f '/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/\\$/'/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/  '/'/\" ${DIR}/limpa.sh\n" +
                        "    # Excluir Arquivos \n" +
                        "        mv ${DIR}/limpa.sh ${DIR}/limpa_OLD.sh\n" +
                        "    fi\n" +
                        "    OLD=`wc -l ${DIR}/limpa_OLD.sh |cut -d\" \" -f1`\n" +
                        "    escreve_acao \"OLD\" \"$OLD\" \"-\"\n" +
                        "    #rm -f ${DIR}/limpa.sh\n" +
                        "}\n" +
                        "\n" +
                        "limpa_gif() {\n" +
                        "    find ${SEARCHDIR}/WhatsApp\\ Animated\\ Gifs -name *.mp4 -type f > ${DIR}/gifs.txt \n" +
                        "    mv ${DIR}/gifs.txt ${DIR}/limpa.sh\n" +
                        "    cat ${DIR}/limpa.sh > ${DIR}/GIF_list.txt\n" +
                        "    if [ -e ${DIR}/limpa.sh ]; then\n" +
                        "    # Criando roteiro de limpeza \n" +
                        "        sed -i \"s/'/'\\\\\\\\''/g\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/^/rm -f '/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/\\$/'/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/  '/'/\" ${DIR}/limpa.sh\n" +
                        "    # Excluir Arquivos \n" +
                        "        mv ${DIR}/limpa.sh ${DIR}/limpa_GIF.sh\n" +
                        "    fi\n" +
                        "    GIFS=`wc -l ${DIR}/limpa_GIF.sh |cut -d\" \" -f1`\n" +
                        "    escreve_acao \"GIF\" \"$GIFS\" \"-\"\n" +
                        "    #rm -f ${DIR}/limpa.sh\n" +
                        "}\n" +
                        "\n" +
                        "limpa_audio() {\n" +
                        "    for J in ${AUDIOMIMETYPES}; do \n" +
                        "       find ${SEARCHDIR} -name *.${J} -type f >> ${DIR}/audio.txt \n" +
                        "    done\n" +
                        "    mv ${DIR}/audio.txt ${DIR}/limpa.sh\n" +
                        "    cat ${DIR}/limpa.sh > ${DIR}/AUDIOCLEAN_list.txt\n" +
                        "    if [ -e ${DIR}/limpa.sh ]; then\n" +
                        "    # Criando roteiro de limpeza \n" +
                        "        sed -i \"s/'/'\\\\\\\\''/g\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/^/rm -f '/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/\\$/'/\" ${DIR}/limpa.sh\n" +
                        "        sed -i \"s/  '/'/\" ${DIR}/limpa.sh\n" +
                        "    # Excluir Arquivos \n" +
                        "        mv ${DIR}/limpa.sh ${DIR}/limpa_AUD.sh\n" +
                        "    fi\n" +
                        "    AUDIO=`wc -l ${DIR}/limpa_AUD.sh |cut -d\" \" -f1`\n" +
                        "    escreve_acao \"AUDIOCLEAN\" \"$AUDIO\" \"-\"\n" +
                        "    #rm -f ${DIR}/limpa.sh\n" +
                        "}\n" +
                        "\n" +

                        "if [ \"on\" = \"on\" ]; then\n"+
                        "    limpa_arquivos_antigos\n"+
                        "fi\n"+
                        "\n"+
                        "if [ \"on\" = \"on\" ]; then\n" +
                        "    limpa_gif\n" +
                        "fi\n" +
                        "if [ \"on\" = \"on\" ]; then\n" +
                        "    limpa_audio\n" +
                        "fi\n" +
                        "if [ \"on\" = \"on\" ]; then\n" +
                        "    update VIDEO\n" +
                        "fi\n" +
                        "if [ \"on\" = \"on\" ]; then\n" +
                        "    update AUDIO\n" +
                        "fi\n" +
                        "if [ \""+vIMAGE+"\" = \"on\" ]; then\n" +
                        "    update IMAGE\n" +
                        "fi\n" +
                        "if [ \"on\" = \"on\" ]; then\n" +
                        "    update DOCUMENT\n" +
                        "fi\n" +
                        "\n";
                /*cria/edita arquivo que contem comandos para execução do script*/
                // openFileOutput writes into getFilesDir(), where Executing looks for
                // "script.sh". Both names must stay identical. The script is overwritten on
                // every click, even when SURE is unchecked.
                try (FileOutputStream fosScript = openFileOutput("script.sh",Context.MODE_PRIVATE)) {

                    // getBytes uses the platform default charset. If the write fails, the handler
                    // returns without navigating.
                    fosScript.write(novoScript.getBytes());
                }catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                // Permission is checked again at click time because the answer to the startup
                // prompt may have arrived after onCreate. With permission granted but SURE
                // unchecked, the click ends here.
                if (ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if(SURE.isChecked()) {

                        Intent i = new Intent(MainActivity.this,Executing.class);

                        startActivity(i);
                        // finish removes this screen from the back stack, so Back from the next
                        // screen does not return here.
                        finish();
                    }


                }else{
                    Context context = getApplicationContext();
                    CharSequence text = getResources().getString(R.string.MainScreenNoPermission);
                    int duration = Toast.LENGTH_LONG;

                    Toast toast = Toast.makeText(context, text, duration);
                    toast.show();
                    // Without permission, the screen shows the message and closes instead of
                    // starting the script.
                    finish();

                }



            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Context context = getApplicationContext();
                CharSequence text = getResources().getString(R.string.MainScreenCancelButton);
                int duration = Toast.LENGTH_LONG;

                Toast toast = Toast.makeText(context, text, duration);
                toast.show();
                // Cancel only shows a message and closes the screen; no script is written.
                finish();

            }
        });

    }



}
