/*
 * Robolectric test of the BPA reports screen and the certificate. It downloads the formats,
 * creates a fresh client and stores rain, tool-cleaning, maintenance and soil-photo records
 * through the format-filling screen, then opens the reports from the formats main menu. record
 * builds and shows one filling screen per format, and picker walks a dialog's views to reach the
 * month picker. The charts are checked with every record, then narrowed to the current month and
 * to a year back. Last, the certificate button must give a PDF view intent and a file of real
 * size.
 */
package com.belmerex.app.amigoinvesa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.TestSession;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadFormatosBPAMainMenu;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPA;
import com.belmerex.app.amigoinvesa.activities.formatos.ActividadLlenarFormatosBPATest;
import com.belmerex.app.amigoinvesa.activities.formatos.FormatsData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp")
public class ActivityReportesBPATest {

    /**
     * Starts the format-filling screen for one format of the client, named by the id and name
     * extras. setup().visible() takes it through create, start and resume and attaches its window,
     * so its views can be clicked.
     */
    static ActividadLlenarFormatosBPA record(String client, String id, String name) {
        ActividadLlenarFormatosBPA host = Robolectric.buildActivity(ActividadLlenarFormatosBPA.class, new Intent(FormatsData.app(), ActividadLlenarFormatosBPA.class)
                .putExtra("name", name).putExtra("id", id).putExtra("type", "0").putExtra("id_cliente", client)).setup().visible().get();
        TestSession.waitFor(() -> true);
        return host;
    }

    /** The first NumberPicker under view: the month picker's month, beside its year. */
    static NumberPicker picker(View view) {
        // Depth-first search. A NumberPicker is returned as is, a ViewGroup's children are
        // searched in order and the first hit wins, and any other view gives null.
        if (view instanceof NumberPicker) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = picker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void reportsChartTheClientsRecordsAndTheCertificateOpensAsPdf() throws Exception {
        // Called before any record screen is built, because each record below opens its format by
        // id.
        FormatsData.download();
        // The random suffix keeps the client new in each run, so the charts see only the four
        // records stored here.
        String client = FormatsData.bpaClient("Cliente " + UUID.randomUUID());
        ActividadLlenarFormatosBPATest.fillAndSave(record(client, "167", "Registro de lluvias"));
        ActividadLlenarFormatosBPATest.fillAndSave(record(client, "168", "Limpieza de herramientas"));
        ActividadLlenarFormatosBPATest.fillAndSave(record(client, "184", "Registro de mantenimiento"));
        // The soil format gets a photo instead of a plain fill, and that photo is what puts one
        // child in the soils grid below.
        ActividadLlenarFormatosBPATest.soilPhoto(record(client, "180", "Analisis de suelo"));
        ActividadFormatosBPAMainMenu menu = Robolectric.buildActivity(ActividadFormatosBPAMainMenu.class,
                new Intent(FormatsData.app(), ActividadFormatosBPAMainMenu.class).putExtra("id_cliente", client)).setup().get();

        menu.findViewById(R.id.tvReport).performClick();
        // The report button only starts an activity, which Robolectric does not launch, so the
        // started intent is taken from the menu's shadow and built by hand.
        ActivityReportesBPA reports = Robolectric.buildActivity(ActivityReportesBPA.class, shadowOf(menu).getNextStartedActivity()).setup().visible().get();
        // The first point of the rain chart's first data set must be 4, the value expected from
        // the filled rain record.
        assertEquals(4f, ((LineChart) reports.findViewById(R.id.lcRainChart)).getData().getDataSetByIndex(0).getYVals().get(0).getVal(), 0f);
        BarChart maintenance = reports.findViewById(R.id.bcMaintenanceChart);
        // The maintenance chart has two bars, tools then equipment. The second bar holding 1 shows
        // that the one maintenance record was counted under Equipo.
        assertEquals("[Herramientas, Equipo]", maintenance.getData().getXVals().toString());
        assertEquals(1f, maintenance.getData().getDataSetByIndex(0).getYVals().get(1).getVal(), 0f);
        assertEquals(1, ((GridLayout) reports.findViewById(R.id.gridSuelos)).getChildCount());
        // With a soil entry present, the empty-state label is hidden.
        assertEquals(View.GONE, reports.findViewById(R.id.noRegistrosSuelos).getVisibility());
        // Tapping the date opens a month picker. Confirming it unchanged fills the field as
        // MM/YYYY and narrows the rain chart to that month, where the one rain record still gives
        // a single point.
        reports.findViewById(R.id.etDate).performClick();
        FormatsData.confirm();
        assertTrue(((TextView) reports.findViewById(R.id.etDate)).getText().toString().matches("\\d\\d/\\d{4}"));
        LineChart rain = reports.findViewById(R.id.lcRainChart);
        assertEquals(1, rain.getData().getDataSetByIndex(0).getYVals().size());
        reports.findViewById(R.id.etDate).performClick();
        // On the second pass the dialog's first NumberPicker is the month, and its sibling at
        // index 1 in the same parent is the year.
        NumberPicker month = picker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        NumberPicker year = (NumberPicker) ((ViewGroup) month.getParent()).getChildAt(1);
        // Moving the year back by one and confirming must empty the rain data set, since every
        // record here was made in the current year.
        year.setValue(year.getValue() - 1);
        FormatsData.confirm();
        assertEquals(0, rain.getData().getDataSetByIndex(0).getYVals().size());

        menu.findViewById(R.id.tvCertificate).performClick();
        // The certificate intent is not started at once, so the test waits until the menu's shadow
        // holds a started activity.
        TestSession.waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // What starts is a chooser; the wrapped EXTRA_INTENT is the real request, an ACTION_VIEW
        // of type application/pdf.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is written to the app's external files directory as
        // BPA-Certificado_<client>_.pdf, and more than 1000 bytes shows that content was written,
        // not just an empty file.
        File pdf = new File(FormatsData.app().getExternalFilesDir(null), "BPA-Certificado_" + client + "_.pdf");
        assertTrue(pdf.length() > 1000);
    }
}
