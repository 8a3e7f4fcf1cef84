/*
 * Main BPA menu for one client, whose id arrives as the "id_cliente" extra. Each option is
 * reachable from both a TextView and an ImageView, and onClick maps each pair to a target screen,
 * attaching the client id to every intent it launches. The certificate option starts no screen
 * directly. Instead, GeneratePdf runs createPDFCertificateBPA in the background behind a
 * non-cancelable progress dialog, then offers the PDF named pdfName through a chooser.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.ActividadBPAAmbiental;
import com.belmerex.app.amigoinvesa.activities.ActivityReportesBPA;
import com.belmerex.app.amigoinvesa.activities.AnswerEnterCode;
import com.belmerex.app.amigoinvesa.fragments.ActividadBPARegistroICA;
import com.belmerex.app.amigoinvesa.utils.GeneratePdfHelper;

import java.io.File;

public class ActividadFormatosBPAMainMenu extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private TextView tvBpa, tvIca, tvReport, tvEvaluation, tvCertificate, tvAmbiental;
    private ImageView ivBpa, ivIca, ivReporte, ivEvaluation, ivCertificate, ivAmbiental;
    private Toolbar toolbar;
    private String id_cliente, pdfName;
    private GeneratePdfHelper pdfHelper;
    /**
     * The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formatos_bpa_main_menu);
        context = this;
        pdfHelper = new GeneratePdfHelper(context);
        id_cliente = getIntent().getStringExtra("id_cliente");
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Cargando...");
        progressDialog.setMessage("Generando pdf, por favor espere");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        tvBpa = findViewById(R.id.tvBpa);
        tvIca = findViewById(R.id.tvIca);
        toolbar = findViewById(R.id.toolbar);
        tvReport = findViewById(R.id.tvReport);
        tvEvaluation = findViewById(R.id.tvEvaluation);
        tvCertificate = findViewById(R.id.tvCertificate);
        tvAmbiental = findViewById(R.id.tvAmbiental);
        ivBpa = findViewById(R.id.ivBpa);
        ivIca = findViewById(R.id.ivIca);
        ivReporte = findViewById(R.id.ivReport);
        ivEvaluation = findViewById(R.id.ivEvaluation);
        ivCertificate = findViewById(R.id.ivCertificate);
        ivAmbiental = findViewById(R.id.ivAmbiental);

        toolbar.setTitle("Menú Principal BPA");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // For example, id_cliente "42" gives "BPA-Certificado_42_.pdf". The same name is passed to
        // the helper and used to open the file afterwards.
        pdfName = "BPA-Certificado_" + id_cliente + "_.pdf";

        tvBpa.setOnClickListener(this);
        tvIca.setOnClickListener(this);
        tvReport.setOnClickListener(this);
        tvEvaluation.setOnClickListener(this);
        tvCertificate.setOnClickListener(this);
        tvAmbiental.setOnClickListener(this);

        ivBpa.setOnClickListener(this);
        ivIca.setOnClickListener(this);
        ivReporte.setOnClickListener(this);
        ivEvaluation.setOnClickListener(this);
        ivCertificate.setOnClickListener(this);
        ivAmbiental.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The home arrow behaves like the back button.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        Intent intent = null;
        // runIntent is false only in the certificate case. Every other case assigns intent, so
        // intent is non-null whenever it is used below.
        boolean runIntent = true;

        switch (v.getId()) {

            case R.id.tvBpa:
            case R.id.ivBpa:
                intent = new Intent(context, ActivityActividadesBPA.class);
                break;

            case R.id.tvIca:
            case R.id.ivIca:
                intent = new Intent(context, ActividadBPARegistroICA.class);
                break;

            case R.id.tvAmbiental:
            case R.id.ivAmbiental:
                intent = new Intent(context, ActividadBPAAmbiental.class);
                break;

            case R.id.tvReport:
            case R.id.ivReport:
                intent = new Intent(context, ActivityReportesBPA.class);
                break;

            case R.id.tvEvaluation:
            case R.id.ivEvaluation:

                intent = new Intent(context, AnswerEnterCode.class);
                // Only the evaluation screen gets the extra "bpa" flag and the "code" value.
                intent.putExtra("bpa", true);
                intent.putExtra("code", "1-386");
                break;

            case R.id.tvCertificate:
            case R.id.ivCertificate:

                // No screen opens here; GeneratePdf opens a viewer once the PDF is built.
                runIntent = false;

                GeneratePdf generatePdf = new GeneratePdf();
                generatePdf.execute(id_cliente);
                break;

            default:
                // Any other view id falls back to the activities screen.
                intent = new Intent(context, ActivityActividadesBPA.class);
                break;

        }

        if (runIntent) {
            // id_cliente is added to every intent launched from this menu.
            intent.putExtra("id_cliente", id_cliente);
            startActivity(intent);
        }
    }


    /**
     * As an inner class, the task reads pdfHelper, pdfName and progressDialog from the enclosing
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    private class GeneratePdf extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // strings[0] is the id_cliente passed to execute. The task always returns true, and
            // onPostExecute does not read the result.
            pdfHelper.createPDFCertificateBPA(strings[0], pdfName);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            progressDialog.dismiss();
            // Looks for the file by pdfName in the app-specific external files directory.
            File file = new File(getExternalFilesDir(null), pdfName);
            Intent target = new Intent(Intent.ACTION_VIEW);
            target.addFlags(1073741824);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri pdfUri = FileProvider.getUriForFile(context, getPackageName() + ".provider", file);
                target.setDataAndType(pdfUri, "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {

                target.setDataAndType(Uri.fromFile(file), "application/pdf");
            }

            // If no installed app can show a PDF, starting the chooser throws
            // ActivityNotFoundException. That is logged and reported with a toast.
            Intent intent = Intent.createChooser(target, "Abrir archivo con...");

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("chooser", "onPostExecute: " + e.getMessage(), e.getCause());

                Toast.makeText(context, "No se encontro un visualizador de pdf en este dispositivo", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
