/*
 * Runs the shell script that MainActivity saved as script.sh in the app's private files directory.
 * It then totals the bytes of the files named in each category list and passes the seven totals to
 * Results. The script writes its *_list.txt files into getExternalFilesDir(null), which is the
 * same directory getListSize reads from. The work runs in an AsyncTask so the wait for the script
 * stays off the UI thread, and this activity finishes once Results is started.
 */
package com.fensania.FreeWhatsAppCleaner;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class Executing extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_executing);
        System.out.println("----------------------------------- Entrei na view " + "executing");



        class CleanFilesTask extends AsyncTask{

            private String nomeArquivo;
            private File diretorio;

            public CleanFilesTask(){
                this.nomeArquivo = "script.sh";
                this.diretorio = getFilesDir();
            }


            @Override
            protected Process doInBackground(Object... params) {

                try{
                    // waitFor blocks until the script exits, so every list is complete before it
                    // is measured. Any exception here skips openResults, and Results is never
                    // opened.
                    Process P =Runtime.getRuntime().exec("sh "+ this.diretorio.toString()+"/"+this.nomeArquivo);
                    P.waitFor();
                    // Each call returns -1 when its list is missing or empty, so Results receives
                    // -1 rather than 0 for a category where nothing was listed.
                    Float videoSize = getListSize("VIDEO_list");
                    Float audioSize = getListSize("AUDIO_list");
                    Float imageSize = getListSize("IMAGE_list");
                    Float documentSize = getListSize("DOCUMENT_list");
                    Float oldSize = getListSize("OLD_list");
                    Float gifSize = getListSize("GIF_list");
                    Float audioCleanSize = getListSize("AUDIOCLEAN_list");
                    // The argument order is positional. openResults reads sizes[0..6] in this
                    // exact order, so both must change together.
                    this.openResults(videoSize,audioSize,imageSize,documentSize,oldSize,gifSize,audioCleanSize);


                }catch (Exception e){
                    e.printStackTrace();
                }

                return null;
            }

            private void openResults(Float... sizes){
                Float videoSize = sizes[0];
                Float audioSize = sizes[1];
                Float imagesSize = sizes[2];
                Float documentSize = sizes[3];
                Float oldSize = sizes[4];
                Float gifSize = sizes[5];
                Float audioCleanSize = sizes[6];

                // abre a tela de resultados
                    Intent i = new Intent(Executing.this,Results.class);
                    i.putExtra("videoSize",videoSize);
                    i.putExtra("audioSize",audioSize);
                    i.putExtra("imagesSize",imagesSize);
                    i.putExtra("documentSize",documentSize);
                    i.putExtra("oldSize",oldSize);
                    i.putExtra("gifSize",gifSize);
                    i.putExtra("audioCleanSize",audioCleanSize);

                    startActivity(i);
                    finish();


            }


            @Override
            protected void onProgressUpdate(Object... values) {

            }

        }

        new CleanFilesTask().execute();


    }

    /**
     * Sums, in bytes, the current lengths of the files whose paths are listed one per line in
     * <filename>.txt. A missing or zero-length list yields -1; otherwise the total starts at 0.
     * Paths that no longer exist add 0, because File.length returns 0 for them. Example: a list
     * whose two lines name files of 100 and 250 bytes returns 350. An IOException returns whatever
     * was summed before it.
     */
    public float getListSize(String filename){
        File file = new File(getExternalFilesDir(null) + "/"+ filename + ".txt");
        float tamanhoOcupado = -1;
        try {
            // tamanho total do arquivo em bytes
            if (file.length() > 0) {
                tamanhoOcupado = 0;
                FileInputStream fin = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fin));
                String I = reader.readLine();
                do {
                    if(I.equals(null)){
                        break;
                    }
                    tamanhoOcupado = tamanhoOcupado +  new File(I).length();
                }while ((I = reader.readLine()) != null);
                reader.close();
            }

        } catch (IOException e) {

        }

        return tamanhoOcupado;
    }
}
