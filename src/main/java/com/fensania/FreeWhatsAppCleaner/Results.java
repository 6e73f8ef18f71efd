/*
 * Shows a cleaner's scan results. Sizes arrive as float extras from the launching screen and are
 * formatted as KB, MB or GB. Category counts and duplicate counts are read from .txt files in the
 * app's external files directory. Once all of those reads in onCreate are done, a background task
 * runs limpa_IMAGE.sh from that directory, deletes the whole directory, and then raises the OK
 * button to full opacity. OK returns to MainActivity with a toast, and the other button opens a
 * store listing through an ACTION_VIEW intent.
 */
package com.fensania.FreeWhatsAppCleaner;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Results extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);


        System.out.println("----------------------------------- Entrei na view results");

        Button BuyProbutton = findViewById(R.id.RSBuyButton);
        BuyProbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http URI lets the system pick whichever installed app
                // handles the link.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fensania.whatsappcleaner"));
                startActivity(browserIntent);
            }

        });



        // The task is only built here and is not started until the end of onCreate. Its result
        // type is Process, but doInBackground always returns null, so onPostExecute ignores its
        // argument.
        AsyncTask<Object, Object, Process> cleanFilesTask = new AsyncTask<Object, Object, Process>() {


            private File directory = getFilesDir();
            private String arquivo = "script.sh";

            @Override
            protected void onPostExecute(Process values) {


                // onPostExecute runs on the UI thread, so the button can be changed here. Full
                // opacity undoes the 0.3 dimming applied in onCreate once the script and the
                // deletion have finished.
                Button OKButton = findViewById(R.id.OKButton);
                OKButton.setAlpha(1f);


            }



            @Override
            protected Process doInBackground(Object... arg0) {

                try {

                    File externalFilesDir = getExternalFilesDir(null);
                    // This overwrites the field's initial value, so the script that actually runs
                    // is always limpa_IMAGE.sh.
                    arquivo = "limpa_IMAGE.sh";
                    // exec splits the command string on whitespace, and waitFor blocks this worker
                    // thread until the script exits. The recursive delete that follows therefore
                    // cannot start while the script is still using the directory.
                    Runtime.getRuntime().exec("sh " + externalFilesDir.toString() + "/" + arquivo).waitFor();
                    //remove todos os arquivos temporarios .txt criados pelo app para passar valores do shell script
                    //pro nosso java, so depois que limpa_IMAGE.sh terminou
                    Runtime.getRuntime().exec("rm -rf " + externalFilesDir.toString()).waitFor();

                } catch (Exception ex) {

                    // A failing script or delete is only logged. onPostExecute still runs and
                    // enables the OK button.
                    ex.printStackTrace();

                }

                return null;
            }





            @Override
            protected void onProgressUpdate(Object... values) {


            }

        };




        TextView gifQtdText = findViewById(R.id.gifQTD);
        TextView oldFilesQtdText = findViewById(R.id.oldQTD);
        TextView audioCleanQtdText = findViewById(R.id.AudioClearQTD);
        TextView imagesQtdText = findViewById(R.id.ImagesQTD);
        TextView audioQtdText = findViewById(R.id.AudioQTD);
        TextView videoQtdText = findViewById(R.id.VideoQTD);
        TextView documentsQtdText = findViewById(R.id.DocumentsQTD);

        TextView imagesDupText = findViewById(R.id.ImagesDUP);
        TextView audioDupText = findViewById(R.id.AudioDUP);
        TextView videoDupText = findViewById(R.id.VideoDUP);
        TextView documentsDupText = findViewById(R.id.DocumentsDUP);



        Button OKButton = findViewById(R.id.OKButton);
        // The button stays dimmed until the cleanup task reaches onPostExecute.
        OKButton.setAlpha(0.3f);




        //recupera os valores vindos da mainActivity
        Bundle extras = this.getIntent().getExtras();

        // Bundle.getFloat returns 0 for a missing key, so an absent size shows as 0.00 KB rather
        // than being skipped.
        Float videoSize = extras.getFloat("videoSize");
        Float audioSize = extras.getFloat("audioSize");
        Float imagesSize = extras.getFloat("imagesSize");
        Float documentSize = extras.getFloat("documentSize");
        Float oldSize = extras.getFloat("oldSize");
        Float gifSize = extras.getFloat("gifSize");
        Float audioCleanSize = extras.getFloat("audioCleanSize");

        TextView videoSizeText = findViewById(R.id.VideoSize);
        TextView audioSizeText = findViewById(R.id.AudioSize);
        TextView imagesSizeText = findViewById(R.id.ImagesSize);
        TextView documentsSizeText = findViewById(R.id.DocumentsSize);
        TextView oldSizeText = findViewById(R.id.OLDSize);
        TextView gifSizeText = findViewById(R.id.GIFSize);
        TextView clearAudioSizeText = findViewById(R.id.AudioCleanSize);

        // The check passes for zero and any positive size, so 0 bytes still shows "0.00 KB".
        // Anything at or below -1 leaves the layout's default text in place.
        if (videoSize > -1 ) {
            videoSizeText.setText(retornaTamanhoHumano(videoSize));
        }

        if (audioSize > -1 ) {
            audioSizeText.setText(retornaTamanhoHumano(audioSize));
        }

        if (imagesSize > -1 ) {
            imagesSizeText.setText(retornaTamanhoHumano(imagesSize));
        }

        if (documentSize > -1 ) {
            documentsSizeText.setText(retornaTamanhoHumano(documentSize));
        }

        if (oldSize > -1 ) {
            oldSizeText.setText(retornaTamanhoHumano(oldSize));
        }

        if (gifSize > -1 ) {
            gifSizeText.setText(retornaTamanhoHumano(gifSize));
        }

        if (audioCleanSize > -1 ) {
            clearAudioSizeText.setText(retornaTamanhoHumano(audioCleanSize));
        }



        try {

            // getFileValues returns "-" when the file does not exist. Existing content always ends
            // in a newline, so only a missing file makes the equals("-") test succeed and dims the
            // row.
            String gifqtdString = getFileValues("GIF_QTD");
            gifQtdText.setText(gifqtdString);
            if (gifQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.gifFilesRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {

            // If the file exists but cannot be read, the count keeps whatever text the layout set,
            // and the row is not dimmed.
            e.printStackTrace();
        }

        try {

            String oldfilesqtdString = getFileValues("OLD_QTD");
            oldFilesQtdText.setText(oldfilesqtdString);
            if (oldFilesQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.oldFilesRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        try {

            String audioCleanQtdString = getFileValues("AUDIOCLEAN_QTD");
            audioCleanQtdText.setText(audioCleanQtdString);
            if (audioCleanQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.audioFilesRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {

            e.printStackTrace();
        }

        try {

            String imagesqtdString = getFileValues("IMAGE_QTD");
            imagesQtdText.setText(imagesqtdString);
            // Unlike the other counts, a "-" image count leaves its row at full opacity.
            if (imagesQtdText.getText().equals("-")){

            }

        } catch (IOException e) {
            e.printStackTrace();
        }



        try {

            String audioqtdString = getFileValues("AUDIO_QTD");
            audioQtdText.setText(audioqtdString);
            if (audioQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.audiosRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        try {

            String videoqtdString = getFileValues("VIDEO_QTD");
            videoQtdText.setText(videoqtdString);
            if (videoQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.videosRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            String documentsqtdString = getFileValues("DOCUMENT_QTD");
            documentsQtdText.setText(documentsqtdString);
            if (documentsQtdText.getText().equals("-")){ //se for -, desabilita a linha

                View r = findViewById(R.id.docsRow);
                r.setAlpha(0.4f);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            // Duplicate counts use the same "-" placeholder, but no row is dimmed for them.
            String imagesDupString = getFileValues("IMAGE_DUP");
            imagesDupText.setText(imagesDupString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            String audioDupString = getFileValues("AUDIO_DUP");
            audioDupText.setText(audioDupString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            String videoDupString = getFileValues("VIDEO_DUP");
            videoDupText.setText(videoDupString);

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {

            String docsDupString = getFileValues("DOCUMENT_DUP");
            documentsDupText.setText(docsDupString);

        } catch (IOException e) {
            e.printStackTrace();
        }


        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast text comes from a string resource. MainActivity is then started and
                // this screen is finished, so Back will not return to these results.
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ResultsScreenOKButtonToast), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Results.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        });

        // roda limpa_IMAGE.sh e remove os temporarios so depois que os valores acima foram lidos
        cleanFilesTask.execute();

    }

    /**
     * Builds the path externalFilesDir/NAME.txt, for example IMAGE_QTD.txt, and returns its full
     * text. A missing file gives "-", and an existing empty file gives "".
     */
    String getFileValues(String fileNameValue) throws IOException {

        String ret = "-";

        File file = new File(getExternalFilesDir(null) + "/" + fileNameValue + ".txt");

        if (file.exists()) {

            // The path is rebuilt rather than taken from file. Opening can still throw
            // IOException, which reaches the caller's catch.
            BufferedReader br = new BufferedReader(new FileReader(getExternalFilesDir(null) + "/" + fileNameValue + ".txt"));
            try {
                StringBuilder sb = new StringBuilder();
                String line = br.readLine();

                // Each line is appended with a trailing "\n", so a file holding "12" is returned
                // as "12\n".
                while (line != null) {
                    sb.append(line);
                    sb.append("\n");
                    line = br.readLine();
                }
                ret = sb.toString();
            } finally {
                // Closing in finally releases the reader even when a readLine call throws.
                br.close();
            }

        }


        return ret;

    }

    /**
     * Treats size as bytes and divides by 1024 at each step, formatting the result to two decimals
     * in the default locale, so some locales show a comma. For example, 5242880 gives 5120 KB,
     * which is above 1024, so it becomes 5.00 MB.
     */
    public static String retornaTamanhoHumano(Float size) {


        int CONSTANTE = 1024;
        Float sizeFloatKB, sizeFloatMB, sizeFloatGB;
        String retorno;

        // Sizes under 1024 bytes stay in KB as a fraction, for example 512 gives "0.50 KB".
        sizeFloatKB = size / CONSTANTE;

        // The comparison is strict, so exactly 1048576 bytes shows as "1024.00 KB" rather than
        // "1.00 MB".
        if (sizeFloatKB > CONSTANTE) {

            sizeFloatMB = sizeFloatKB / CONSTANTE;

            // GB is the largest unit. 2 TB would show as "2048.00 GB".
            if (sizeFloatMB > CONSTANTE){

                sizeFloatGB = sizeFloatMB / CONSTANTE;

                String formatedFloat = String.format("%.2f", sizeFloatGB);

                retorno =  formatedFloat + " GB";

            }else{

                String formatedFloat = String.format("%.2f", sizeFloatMB);

                retorno =  formatedFloat + " MB";
            }


        }else{

            String formatedFloat = String.format("%.2f", sizeFloatKB);

            retorno =  formatedFloat + " KB";

        }

        return retorno;

    }



}
