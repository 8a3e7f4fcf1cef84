/*
 * Builds PDF files with iText on Android for three kinds of report: a landscape
 * good-agricultural-practices certificate for a client, a visit (accompaniment) summary with annex
 * images and upcoming visits, and recommendation reports laid out either by crop and lot or by
 * product type. The two constructors that take report data set the target file and three
 * PNG-encoded logos in the stream fields, then call a builder straight away. The Header page event
 * reads those streams at the end of every page to stamp the logos and a page number. The
 * certificate is built on demand from an instance made with the Context-only constructor, the only
 * one that sets the database field it reads. Each builder catches its own exceptions, so failures
 * show up as logs or toasts rather than thrown errors.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.belmerex.app.amigoinvesa.models.Acompanamiento;
import com.belmerex.app.amigoinvesa.models.Anexo;
import com.belmerex.app.amigoinvesa.models.CalendarVisit;
import com.belmerex.app.amigoinvesa.models.Client;
import com.belmerex.app.amigoinvesa.models.CropsLotsClient;
import com.belmerex.app.amigoinvesa.models.HeaderCatalog;
import com.belmerex.app.amigoinvesa.models.Lot;
import com.belmerex.app.amigoinvesa.models.ProductCatalog;
import com.belmerex.app.amigoinvesa.models.Recommendation;
import com.belmerex.app.amigoinvesa.models.TypeProduct;
import com.belmerex.app.amigoinvesa.models.User;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class GeneratePdfHelper {

    /**
     * Output PDF for the accompaniment and recommendation builders, set by the constructors before
     * the builder runs; the certificate method uses its own local file instead.
     */
    File file;
    Context _context;
    private Database database;
    /**
     * PNG bytes of the top-left logo, top-right logo and footer image. Header decodes them again
     * on every page, so they must be filled before document.open() and stay unchanged while the
     * document is written.
     */
    ByteArrayOutputStream stream, stream1, stream2;
    Recommendation recommendation;
    Acompanamiento accompaniment;
    /**
     * Parallel arrays indexed by annex position: notesRows[i] holds the note cell and
     * imagesRows[i] the image cell of annex i. They are rebuilt each time the annex table is laid
     * out.
     */
    PdfPCell[] notesRows, imagesRows;
    /**
     * Client name shown by createPdf only; the other recommendation layouts read the name from
     * recommendation.client instead.
     */
    String strnombreCliente = "";

    /**
     * Generates nothing by itself. Because it is the only constructor that assigns the database
     * field, call createPDFCertificateBPA on an instance built this way.
     */
    public GeneratePdfHelper(Context context) {
        _context = context;
        database = new Database(context);
    }

    /**
     * All work happens inside the constructor: building the instance writes the PDF synchronously
     * on the calling thread. The file name comes from nombre_pdf with ".pdf" appended, in the
     * app's external files directory.
     */
    public GeneratePdfHelper(final Context context, Acompanamiento mAccompaniment) {
        _context = context;
        accompaniment = mAccompaniment;
        file = new File(_context.getExternalFilesDir(null), accompaniment.nombre_pdf + ".pdf");

        //logo belmerex
        Bitmap _logoinvesa = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pdflogoinvesa);
        // Width is scaled by 0.45 and height by 0.5, so a 200x100 source becomes 90x50. The int
        // cast truncates, so a very small source can reach zero width or height, which
        // createScaledBitmap rejects.
        _logoinvesa = Bitmap.createScaledBitmap(_logoinvesa, (int) (_logoinvesa.getWidth() * 0.45), (int) (_logoinvesa.getHeight() * 0.5), true);
        stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect; the bytes are kept so
        // Header can turn them into iText images.
        _logoinvesa.compress(Bitmap.CompressFormat.PNG, 100, stream);
        //logo app
        Bitmap _logoapp = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pdflogoapp);
        _logoapp = Bitmap.createScaledBitmap(_logoapp, (int) (_logoapp.getWidth() * 0.45), (int) (_logoapp.getHeight() * 0.5), true);
        stream1 = new ByteArrayOutputStream();
        _logoapp.compress(Bitmap.CompressFormat.PNG, 100, stream1);
        //logo creciendo belmerex
        Bitmap _logocreciendoinvesa = BitmapFactory.decodeResource(_context.getResources(), R.drawable.pdf_footer);
        // The footer image is scaled evenly by 0.3 on both axes, e.g. 500x100 becomes 150x30.
        _logocreciendoinvesa = Bitmap.createScaledBitmap(_logocreciendoinvesa, (int) (_logocreciendoinvesa.getWidth() * 0.3), (int) (_logocreciendoinvesa.getHeight() * 0.3), true);
        stream2 = new ByteArrayOutputStream();
        _logocreciendoinvesa.compress(Bitmap.CompressFormat.PNG, 100, stream2);
        createPDFAccompaniment(_context);
    }

    public GeneratePdfHelper(Context context, Recommendation mRecommendation, String _strnombreCliente, String type) {
        _context = context;
        recommendation = mRecommendation;
        strnombreCliente = _strnombreCliente;
        // The file must be set before the builder below runs, because every recommendation builder
        // opens its FileOutputStream on this field.
        file = new File(_context.getExternalFilesDir(null), recommendation.nombrepdf+".pdf");
        //logo belmerex
        Bitmap _logoinvesa = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdflogoinvesa);
        _logoinvesa = Bitmap.createScaledBitmap(_logoinvesa, (int) (_logoinvesa.getWidth() * 0.45), (int) (_logoinvesa.getHeight() * 0.5), true);
        stream = new ByteArrayOutputStream();
        _logoinvesa.compress(Bitmap.CompressFormat.PNG, 100, stream);

        //logo app
        Bitmap _logoapp = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdflogoapp);
        _logoapp = Bitmap.createScaledBitmap(_logoapp, (int) (_logoapp.getWidth() * 0.45), (int) (_logoapp.getHeight() * 0.5), true);
        stream1 = new ByteArrayOutputStream();
        _logoapp.compress(Bitmap.CompressFormat.PNG, 100, stream1);

        //logo creciendo belmerex
        Bitmap _logocreciendoinvesa = BitmapFactory.decodeResource(context.getResources(), R.drawable.pdf_footer);
        _logocreciendoinvesa = Bitmap.createScaledBitmap(_logocreciendoinvesa, (int) (_logocreciendoinvesa.getWidth() * 0.3), (int) (_logocreciendoinvesa.getHeight() * 0.3), true);
        stream2 = new ByteArrayOutputStream();
        _logocreciendoinvesa.compress(Bitmap.CompressFormat.PNG, 100, stream2);

        recommendation = mRecommendation;
        // The type string picks the layout. "recommendation" gives the filtered crop/lot report,
        // and "new_recommendation" splits on tipo. Any other value builds no PDF and leaves the
        // file untouched.
        switch (type){
            case "recommendation":
                createPdf(_context);
                break;
            case "new_recommendation":
                // Only tipo 1 uses the crop and lot layout; every other tipo value falls to the
                // product-type layout.
                if ( recommendation.tipo == 1) {
                    createPdfNewRecommendationCrop(_context);
                } else {
                    createPdfNewRecommendationProduct(_context);
                }
                break;
        }
    }

    public void createPDFCertificateBPA(String id_cliente, String pdfName){
        File file = null;
        FileOutputStream pdfStream = null;
        try {
            // The logo streams are replaced with empty ones before the page event is registered.
            // Header therefore decodes zero-length arrays here instead of the recommendation
            // logos, and this page shows its images through the table below instead.
            stream = new ByteArrayOutputStream();
            stream1 = new ByteArrayOutputStream();
            stream2 = new ByteArrayOutputStream();
            file = new File(_context.getExternalFilesDir(null), pdfName);
            Calendar calendar = Calendar.getInstance();
            Client _client = database.getClient(id_cliente);
            // A4 is rotated to landscape. The 80pt bottom margin leaves space for the page number
            // that Header draws 10pt above the page bottom.
            Document document = new Document(PageSize.A4.rotate(), 30f, 30f, 30f, 80f);
            pdfStream = new FileOutputStream(file);
            PdfWriter styledoc = PdfWriter.getInstance(document, pdfStream);
            Font paragraphFontBold = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
            Font paragraphFontBPA = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.NORMAL);
            Font paragraphFontSignature = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.NORMAL, BaseColor.GRAY);
            Font paragraphFontWhere = FontFactory.getFont(FontFactory.HELVETICA, 38, Font.NORMAL, BaseColor.RED);
            Font paragraphFontManifiesta = FontFactory.getFont(FontFactory.HELVETICA, 16, Font.NORMAL, BaseColor.BLACK);
            Header event = new Header();
            styledoc.setPageEvent(event);
            document.open();

            PdfPTable tableImages = new PdfPTable(3);
            tableImages.setWidthPercentage(100f);

            // Context.getDrawable(int) only exists from API 21. On older devices the three image
            // cells are skipped and the table is added without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // imageCellBpa takes height before width, so this logo is scaled to 200 wide by
                // 100 high. The middle icon passes true, so it is fitted to its cell instead of
                // keeping the absolute size.
                tableImages.addCell(imageCellBpa(_context.getDrawable(R.drawable.img_belmerex_edited), 100f, 200f, false));
                tableImages.addCell(imageCellBpa(_context.getDrawable(R.drawable.icon_app), 50f, 100f, true));
                tableImages.addCell(imageCellBpa(_context.getDrawable(R.drawable.img_creciendo_belmerex_pdf_low), 100f, 250f, false));
            }

            tableImages.setHorizontalAlignment(Element.ALIGN_CENTER);
            document.add(tableImages);

            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));

            Paragraph paragraphManifiesta = new Paragraph("MANIFIESTA:", paragraphFontManifiesta);
            paragraphManifiesta.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphManifiesta);

            document.add(new Chunk(Chunk.NEWLINE));

            // nombreCiudad is expected as "municipio, departamento", e.g. "Town, Region" gives
            // municipio "Town" and departamento "Region". Without the ", " separator the array has
            // one element, str[1] throws, and the catch below ends the build.
            String str[] = _client.nombreCiudad.split(", ");
            String departamento = str[1];
            String municipio = str[0];

            // vereda and nombre are upper-cased, so a null in either field throws here and aborts
            // the certificate.
            String forPdf1 = "Que el predio " + _client.finca + ", ubicado en el departamento de " +
                    departamento + ", municipio " +
                    municipio + ", vereda " + _client.vereda.toUpperCase() + ", propiedad de " +
                    _client.nombre.toUpperCase() + ", cumple con los registros para la obtención de la certificación de";
            Paragraph p1 = new Paragraph(forPdf1, paragraphFontSignature);
            p1.setAlignment(Element.ALIGN_CENTER);
            document.add(p1);

            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));

            Paragraph paragraphWhere = new Paragraph();
            paragraphWhere.add(new Chunk("[ ", paragraphFontWhere));
            paragraphWhere.add(new Chunk("BUENAS PRÁCTICAS AGRÍCOLAS", paragraphFontBPA));
            paragraphWhere.add(new Chunk(" ]", paragraphFontWhere));
            paragraphWhere.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphWhere);

            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));

            Paragraph paragraph = new Paragraph();

            paragraph.add(new Chunk("de conformidad con los requisitos estipulados en la ", paragraphFontSignature));
            paragraph.add(new Chunk("Resolución No 030021 del 2017 expedida por el Instituto Colombiano Agropecuario-ICA", paragraphFontBold));
            paragraph.setAlignment(Element.ALIGN_CENTER);
            // The leading of 25pt spaces the lines, which mix a 14pt grey chunk and a 12pt bold
            // chunk, so the larger text does not crowd the line above.
            paragraph.setLeading(25);
            document.add(paragraph);

            document.add(new Chunk(Chunk.NEWLINE));

            // The month name is rendered in Spanish through the es-CO locale, so the sentence
            // reads like "a los 5 días del mes de marzo del año …" using the device's current
            // date.
            String forPdf2 = "Dada en " + municipio + ", Colombia a los " + calendar.get(Calendar.DAY_OF_MONTH) + " días del mes de " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("es", "CO")) +
                    " del año " + calendar.get(Calendar.YEAR) + ".";
            Paragraph paragraphDate = new Paragraph(forPdf2, paragraphFontSignature);
            paragraphDate.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphDate);

            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Chunk(Chunk.NEWLINE));

            Paragraph paragraphFirm = new Paragraph("__________________________________\nBELMEREX S.A.", paragraphFontSignature);
            paragraphFirm.setAlignment(Element.ALIGN_CENTER);
            document.add(paragraphFirm);

            // Closing the document writes the final PDF structure. If an exception occurs before
            // this, the file is left incomplete and the catch removes it.
            document.close();


        } catch (Exception e) {
            closeQuietly(pdfStream);
            // The file is deleted only when the stream was actually opened, so a failure before
            // that point, such as a missing client or the city split, leaves no file-system side
            // effect.
            if (pdfStream != null) file.delete();
            // Failures are only logged. The caller gets no signal, and a partially written file is
            // removed.
            Log.e("certBPA", "createPDFCertificateBPA: " + e.getMessage(), e.getCause());
        }
    }

    /**
     * Turns a drawable into a borderless, centred cell of fixed height. The drawable must be a
     * BitmapDrawable; any other type throws ClassCastException, which is caught and yields a plain
     * new cell with iText's default styling and no image.
     */
    private PdfPCell imageCellBpa(Drawable dwImageResource, float height, float width, boolean annotation) {
        Bitmap bmImage;
        PdfPCell image;
        try {
            bmImage = ((BitmapDrawable) dwImageResource).getBitmap();
            ByteArrayOutputStream str = new ByteArrayOutputStream();
            bmImage.compress(Bitmap.CompressFormat.PNG, 100, str);
            Image images = Image.getInstance(str.toByteArray());
            // The image is forced to width x height regardless of its aspect ratio, so a square
            // icon given 100x50 appears stretched.
            images.scaleAbsolute(width, height);
            // The boolean is iText's fit flag: true shrinks the image to the cell, false keeps the
            // absolute size set just above.
            image = new PdfPCell(images, annotation);
            image.setBorderWidth(0f);
            image.setFixedHeight(height);
            image.setVerticalAlignment(Element.ALIGN_CENTER);
            image.setHorizontalAlignment(Element.ALIGN_CENTER);
        } catch (Exception e) {
            image = new PdfPCell();
            Log.e("imgBPA", "imageCellBpa: " + e.getMessage(), e.getCause());
        }
        return image;
    }

    /**
     * Writes the visit summary in portrait A4, in this order: greeting with the visit date and
     * advisor, general notes, an annex grid on a new page when annexes exist, a table of upcoming
     * visits when any exist, then the advisor's contact block.
     */
    private void createPDFAccompaniment(final Context _context) {
        FileOutputStream pdfStream = null;
        try {
            // A fresh local Database is opened here, shadowing the field, which this constructor
            // path never sets.
            Database database = new Database(_context);
            database.connectDB();
            User user = database.getUser();

            Document document = new Document(PageSize.A4, 30f, 30f, 100f, 40f);

            pdfStream = new FileOutputStream(file);
            PdfWriter styledoc = PdfWriter.getInstance(document, pdfStream);

            Font paragraphFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL);
            Font paragraphFontBold = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
            Font paragraphFontItalic = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLDITALIC);

            Header event = new Header();
            styledoc.setPageEvent(event);

            document.open();

            Paragraph paragraphTitle = new Paragraph("Acompañamiento de tu Amigo Belmerex", paragraphFontItalic);
            paragraphTitle.setAlignment(Paragraph.ALIGN_CENTER);
            String month, day, year, dateStr="";

            // fecha must start with a YYYY-MM-DD shape; it is reordered to DD/MM/YYYY. A value
            // shorter than 10 characters throws StringIndexOutOfBoundsException, which the catch
            // turns into a toast.
            year = accompaniment.fecha.substring(0, 4);
            month = accompaniment.fecha.substring(5, 7);
            day = accompaniment.fecha.substring(8, 10);
            dateStr = day + "/" + month + "/" + year;

            document.add(paragraphTitle);

            document.add(new Paragraph("Señor(a):", paragraphFontBold));
            document.add(new Paragraph(accompaniment.nombre_cliente, paragraphFontBold));
            document.add(new Paragraph("En el día ("+dateStr+") te visitó " +
                    user.nombre_usuario + ". Durante el acompañamiento se realizaron las siguientes recomendaciones:", paragraphFont));
            //******************************    Notas    **********************************/
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph("Notas Generales:", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph(accompaniment.notas, paragraphFont));
            //******************************  Fin Notas  **********************************/

            //******************************    Images  **********************************/
            if (accompaniment.annexed.size() > 0) {
                document.newPage();
                PdfPCell emptyCell = new PdfPCell();
                emptyCell.setBorder(0);
                // The padding always lies between 1 and 3. For 4 annexes it is 3 - 1 = 2 and
                // tableLength = 6. For 3 annexes it is 3 - 0 = 3 and tableLength = 6, so the loop
                // appends one extra row of three empty cells.
                int emptyCellsLength = (3 - (accompaniment.annexed.size() %  3) );
                int tableLength = (accompaniment.annexed.size() + emptyCellsLength);
                document.add(new Chunk(Chunk.NEWLINE));
                document.add(new Paragraph("Anexos:", paragraphFontBold));
                document.add(new Chunk(Chunk.NEWLINE));
                PdfPTable tablevisits = new PdfPTable(3);
                notesRows = new PdfPCell[accompaniment.annexed.size()];
                imagesRows = new PdfPCell[accompaniment.annexed.size()];
                tablevisits.setWidthPercentage(100f);
                // Must run after both arrays are allocated with the annex count, since it writes
                // by index into each of them.
                SeparateImagesAndNotes();

                // Images go in rows of three, each full row followed at once by the row of its
                // three notes. With 4 annexes, i = 0..2 add three images plus notes 0..2, i = 3
                // adds image 3, and i = 4..5 add two empty cells.
                for (int i = 0 ; i < tableLength ; i++) {
                    if ( i < imagesRows.length ) {
                        tablevisits.addCell(imagesRows[i]);

                        // after each row of three images, add the row with their notes
                        if ( (i + 1) % 3 == 0 ) {
                            tablevisits.addCell(notesRows[i-2]);
                            tablevisits.addCell(notesRows[i-1]);
                            tablevisits.addCell(notesRows[i]);
                        }

                        continue;
                    }
                    tablevisits.addCell(emptyCell);
                }
                // Adds the notes row for a last, partial image row. With 5 annexes (padding 1)
                // notes 3 and 4 are followed by one blank. With 4 annexes (padding 2) note 3 is
                // followed by two blanks. Padding 3 means no partial row, so nothing is added.
                switch (emptyCellsLength) {
                    case 1:
                        tablevisits.addCell(notesRows[notesRows.length - 2]);
                        tablevisits.addCell(notesRows[notesRows.length - 1]);
                        tablevisits.addCell(emptyCell);
                        break;
                    case 2:
                        tablevisits.addCell(notesRows[notesRows.length - 1]);
                        tablevisits.addCell(emptyCell);
                        tablevisits.addCell(emptyCell);
                        break;
                }
                document.add(tablevisits);
            }
            //******************************  Fin Images  ******************************/

            //******************************    Visits  **********************************/
            if (accompaniment.visits.size() > 0) {
                document.add(new Chunk(Chunk.NEWLINE));
                document.add(new Paragraph("Próximas visitas:", paragraphFontBold));
                document.add(new Chunk(Chunk.NEWLINE));
                PdfPTable tablevisits = new PdfPTable(5);
                tablevisits.setWidthPercentage(100f);
                //Set columns widths
                int[] cellWidth = {2, 1, 3, 3, 3};
                tablevisits.setWidths(cellWidth);
                tablevisits.addCell(create_cell_table(" Fecha", BaseColor.LIGHT_GRAY, 1));
                tablevisits.addCell(create_cell_table(" Hora", BaseColor.LIGHT_GRAY, 1));
                tablevisits.addCell(create_cell_table(" Lugar", BaseColor.LIGHT_GRAY, 1));
                tablevisits.addCell(create_cell_table(" Evento", BaseColor.LIGHT_GRAY, 1));
                tablevisits.addCell(create_cell_table(" Notas", BaseColor.LIGHT_GRAY, 1));
                for (CalendarVisit visit: accompaniment.visits) {
                    tablevisits.addCell(create_cell_table(visit.fecha, BaseColor.WHITE, 1));
                    tablevisits.addCell(create_cell_table(visit.hora_inicio, BaseColor.WHITE, 1));
                    tablevisits.addCell(create_cell_table(visit.lugar, BaseColor.WHITE, 1));
                    tablevisits.addCell(create_cell_table(visit.evento, BaseColor.WHITE, 1));
                    tablevisits.addCell(create_cell_table(visit.notas, BaseColor.WHITE, 1));
                }
                document.add(tablevisits);
            }
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph("Si tienes alguna inquietud no dudes en contactar a tu Amigo Belmerex: ", paragraphFont));
            document.add(new Paragraph("Nombre del Asesor: " + user.nombre_usuario, paragraphFontBold));
            // The phone line is omitted when celular is empty. A null celular would throw here and
            // abort the whole PDF.
            if (!user.celular.isEmpty()) {
                document.add(new Paragraph("Celular: " + user.celular, paragraphFontBold));
            }
            document.add(new Paragraph("Correo: " + user.email, paragraphFontBold));
            document.add(new Paragraph("www.agrofirma.example"));
            document.close();

        } catch (Exception e) {
            closeQuietly(pdfStream);
            Log.i("PDFERROR", "Error " + e.getMessage());
            // The toast is shown on whichever thread called the constructor; unlike createPdf, it
            // is not posted to the main looper.
            Toast.makeText(_context, "PDFERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This fills notesRows[i] and imagesRows[i] for every annex, in annex order. The note cell is
     * stored before the image is loaded, so a failing image still leaves its note in place. A
     * failing image leaves an empty borderless cell in imagesRows[i].
     */
    private void SeparateImagesAndNotes() {
        for (int i = 0 ; i < accompaniment.annexed.size(); i++){
            Anexo _anexed = accompaniment.annexed.get(i);
            Bitmap bitmapImage = null;
            Paragraph paragraphNote;
            PdfPCell imageCell, noteCell;
            paragraphNote = new Paragraph(_anexed.nota);
            paragraphNote.setAlignment(Element.ALIGN_CENTER);
            noteCell = new PdfPCell(paragraphNote);
            noteCell.setBorder(0);
            noteCell.setPadding(10);
            notesRows[i] = noteCell;
            try {
                ByteArrayOutputStream streamimage = new ByteArrayOutputStream();
                // The annex file is looked up first in internal storage, then in the app's
                // external files directory, and a bundled placeholder is used when neither exists.
                File file_image = new File(_context.getApplicationContext().getFilesDir(), _anexed.archivo);

                if(file_image.exists()==false)
                    file_image = new File(_context.getExternalFilesDir(null), "/" + _anexed.archivo);

                if ( file_image.exists() ) {
                    // decodeFile returns null for data it cannot decode, so the compress call
                    // below throws and the annex falls into the catch with an empty image cell.
                    bitmapImage = BitmapFactory.decodeFile(file_image.getPath());
                } else {
                    bitmapImage = BitmapFactory.decodeResource(_context.getResources(), R.drawable.img_not_available);
                }

                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, streamimage);
                Image img = Image.getInstance(streamimage.toByteArray());
                // scaleToFit keeps the aspect ratio inside a 100x100 box, e.g. 400x200 becomes
                // 100x50.
                img.scaleToFit(100, 100);
                img.setAlignment(Element.ALIGN_CENTER);
                imageCell = new PdfPCell(img, true);
                imagesRows[i] = imageCell;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("IMAGE PDF ERROR", e.getMessage());
                imageCell = new PdfPCell();
                imageCell.setBorder(0);
                imagesRows[i] = imageCell;
            }
        }
    }

    /**
     * Writes the product-type recommendation: one icon banner and product table per product type,
     * then observations and the advisor's contact details, including a fixed office line.
     */
    private void createPdfNewRecommendationProduct(final Context _context) {
        FileOutputStream pdfStream = null;
        try {
            Database database = new Database(_context);
            database.connectDB();
            User user = database.getUser();

            Document document = new Document(PageSize.A4, 30f, 30f, 100f, 80f);

            pdfStream = new FileOutputStream(file);
            PdfWriter styledoc = PdfWriter.getInstance(document, pdfStream);

            Font paragraphFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL);
            Font paragraphFontBold = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
            FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD);
            Font paragraphFontItalic = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLDITALIC);

            Header event = new Header();
            styledoc.setPageEvent(event);

            document.open();

            Paragraph paragraphTitle = new Paragraph("Recomendación de tu Amigo Belmerex", paragraphFontItalic);
            paragraphTitle.setAlignment(Paragraph.ALIGN_CENTER);

            String substringDate;
            // A value containing "T" is treated as an ISO date-time, and its first 10 characters
            // (the date part) are kept; other formats go through Utils.parseDate with mode 3.
            if (recommendation.fecha.contains("T"))
                substringDate = recommendation.fecha.substring(0, 10);
            else
                substringDate = Utils.parseDate(recommendation.fecha, 3);

            document.add(paragraphTitle);

            document.add(new Paragraph("Señor(a):", paragraphFontBold));
            document.add(new Paragraph(recommendation.client.nombre, paragraphFontBold));
            document.add(new Paragraph("En el día ("+substringDate+") te visitó " + user.nombre_usuario + ". \n" +
                    " En la asesoría se recomendaron los siguientes productos:\n", paragraphFont));
            for (TypeProduct _productrecomendation : recommendation.tipos_producto) {
                // A product type gets a section only while cuenta_rel is below cuenta_productos;
                // types that fail this test are left out of the PDF entirely.
                if (_productrecomendation.cuenta_rel < _productrecomendation.cuenta_productos) {
                    document.add(new Chunk(Chunk.NEWLINE));
                    document.add(new Chunk(Chunk.NEWLINE));
                    PdfPTable tabletargetbiological = new PdfPTable(2);
                    tabletargetbiological.setWidthPercentage(100f);
                    // A 1:10 weight gives the icon about 9% of the row and the description the
                    // rest.
                    tabletargetbiological.setWidths(new int[]{1, 10});
                    tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_product)));
                    tabletargetbiological.addCell(create_cell_table(_productrecomendation.descripcion, BaseColor.WHITE));
                    document.add(tabletargetbiological);

                    PdfPTable tableproduct = new PdfPTable(3);
                    tableproduct.setWidthPercentage(100);
                    tableproduct.setWidths(new int[]{2, 2, 2});
                    tableproduct.addCell(create_cell_table(" Productos recomendados", BaseColor.LIGHT_GRAY));
                    tableproduct.addCell(create_cell_table(" Dosis recomendada", BaseColor.LIGHT_GRAY));
                    tableproduct.addCell(create_cell_table(" Nota", BaseColor.LIGHT_GRAY));

                    for (ProductCatalog _product : _productrecomendation.productos) {
                        // Only top-level products, those whose detalle_asociado is empty or
                        // contains "undefined", start rows here. A null detalle_asociado would
                        // throw. Products tied to another product are printed under their parent
                        // by the inner loop.
                        if (_product.detalle_asociado.isEmpty() || _product.detalle_asociado.contains("undefined")) {
                            tableproduct.addCell(create_cell_table(_product.titulo, BaseColor.WHITE, 1));
                            tableproduct.addCell(create_cell_table(_product.dosificacion +" "+ _product.unidad_medida, BaseColor.WHITE, 1));
                            tableproduct.addCell(create_cell_table(_product.note, BaseColor.WHITE, 1));

                            // Related products are placed directly below their parent. If product
                            // A has id_ref "7" and product B has detalle_asociado "7", B's row
                            // follows A's even when B belongs to a different or skipped product
                            // type.
                            for (ProductCatalog _productRel : getProductsRel(_product.id_ref)) {
                                tableproduct.addCell(create_cell_table(_productRel.titulo, BaseColor.WHITE, 1));
                                tableproduct.addCell(create_cell_table( _productRel.dosificacion +" "+ _productRel.unidad_medida, BaseColor.WHITE, 1));
                                tableproduct.addCell(create_cell_table(_productRel.note, BaseColor.WHITE, 1));
                            }
                        }
                    }
                    document.add(tableproduct);
                }
            }


            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph("Observaciones:", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph(recommendation.recomendacion, paragraphFont));
            document.add(new Paragraph("Si tienes alguna inquietud no dudes en contactar a tu Amigo Belmerex: ", paragraphFontBold));
            document.add(new Paragraph("Nombre del Asesor: " + user.nombre_usuario, paragraphFontBold));
            if (!user.celular.isEmpty()) {
                document.add(new Paragraph("Celular: " + user.celular, paragraphFontBold));
            }
            document.add(new Paragraph("Correo: " + user.email, paragraphFontBold));
            document.add(new Paragraph("www.agrofirma.example"));
            document.add(new Paragraph("Calle 1 No 2-34, Oficina 100\tCiudad Ejemplo - Colombia\tTeléfono: (57) 0 000 0000\tFax: (57) 0 000 0001", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.close();
        } catch (Exception e) {
            closeQuietly(pdfStream);
            Log.i("PDFERROR", "Error " + e.getMessage());
            Toast.makeText(_context, "PDFERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Scans every product of every product type for an exact detalle_asociado match. An empty list
     * means the parent has no related rows. A product linked to an id_ref shared by two parents is
     * returned for both, so it is printed twice.
     */
    private List<ProductCatalog> getProductsRel(String id_associated_product) {
        List<ProductCatalog> listproducts = new ArrayList<>();
        for (TypeProduct _productrecomendation : recommendation.tipos_producto){
            for (ProductCatalog _product : _productrecomendation.productos){
                if (_product.detalle_asociado.equals(id_associated_product))
                    listproducts.add(_product);
            }
        }
        return listproducts;
    }

    /**
     * Writes the crop recommendation: a heading per lot of every crop, then, for each catalog
     * header with products, an icon banner, a titled product table and its note. Unlike createPdf,
     * it does not filter crops or lots by state.
     */
    private void createPdfNewRecommendationCrop(final Context _context) {
        FileOutputStream pdfStream = null;
        try {
            Database database = new Database(_context);
            database.connectDB();
            User user = database.getUser();

            Document document = new Document(PageSize.A4, 30f, 30f, 100f, 80f);

            pdfStream = new FileOutputStream(file);
            PdfWriter styledoc = PdfWriter.getInstance(document, pdfStream);
            Font paragraphFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL);
            Font paragraphFontBold = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
            Font paragraphFontBoldLot = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD);
            Font paragraphFontItalic = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLDITALIC);

            Header event = new Header();
            styledoc.setPageEvent(event);

            document.open();

            Paragraph paragraphTitle = new Paragraph("Recomendación de tu Amigo Belmerex", paragraphFontItalic);
            paragraphTitle.setAlignment(Paragraph.ALIGN_CENTER);
            String substringDate;
            // Dates without a "T" must be compact YYYYMMDD; e.g. "YYYYMMDD" is reformatted as
            // "YYYY-MM-DD". Fewer than 8 characters throws, and the catch reports it.
            if (recommendation.fecha.contains("T"))
                substringDate = recommendation.fecha.substring(0, 10);
            else
                substringDate = recommendation.fecha.substring(0, 4) + "-" + recommendation.fecha.substring(4, 6) + "-" + recommendation.fecha.substring(6, 8);

            document.add(paragraphTitle);
            document.add(new Paragraph("Señor(a):", paragraphFontBold));
            document.add(new Paragraph(recommendation.client.nombre, paragraphFontBold));
            document.add(new Paragraph("En el día ("+substringDate+") te visitó " + user.nombre_usuario + ". \n" +
                    " Durante la asesoría se identificaron los siguientes problemas:\n", paragraphFont));
            for (CropsLotsClient _cropslotslient : recommendation.visita_recomendacion_cultivos) {
                for (Lot _lots : _cropslotslient.lots) {
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Chunk(Chunk.NEWLINE));
                    paragraph.add(new Paragraph("LOTE :  " + _lots.descripcion_lote.toUpperCase() +
                            " - CULTIVO : " + _cropslotslient.titulo.toUpperCase(), paragraphFontBoldLot));
                    paragraph.add(new Chunk(Chunk.NEWLINE));
                    document.add(paragraph);
                    for (HeaderCatalog _header_catalog : _lots.headercatalog) {
                        // Headers whose product list is null are skipped, so no banner, table or
                        // note is printed for them.
                        if (_header_catalog.productos != null) {
                            Paragraph paragraphtitle = new Paragraph();
                            PdfPTable tabletargetbiological = new PdfPTable(2);
                            document.add(new Chunk(Chunk.NEWLINE));
                            tabletargetbiological.setWidthPercentage(100f);
                            tabletargetbiological.setWidths(new int[]{1, 10});
                            // The catalog id picks the banner: 4 for pests, 2 for diseases, 3 for
                            // weeds. Any other id adds no cells, so the banner table is added
                            // empty.
                            switch (_header_catalog.id_catalogo) {
                                case 4:
                                    tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_blight)));
                                    tabletargetbiological.addCell(create_cell_table("PLAGAS", BaseColor.WHITE));
                                    break;
                                case 2:
                                    tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_disease)));
                                    tabletargetbiological.addCell(create_cell_table("ENFERMEDADES", BaseColor.WHITE));
                                    break;
                                case 3:
                                    tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_scrub)));
                                    tabletargetbiological.addCell(create_cell_table("MALEZAS", BaseColor.WHITE));
                                    break;
                            }
                            document.add(tabletargetbiological);
                            paragraphtitle.add(new Paragraph(_header_catalog.titulo.toUpperCase()+", "+_header_catalog.subtitulo.toUpperCase(), paragraphFontBold));
                            paragraphtitle.add(new Chunk(Chunk.NEWLINE));
                            document.add(paragraphtitle);
                            PdfPTable tableproduct = new PdfPTable(3);
                            tableproduct.setWidthPercentage(100);
                            tableproduct.setWidths(new int[]{1, 1, 1});
                            tableproduct.addCell(create_cell_table(" Productos recomendados", BaseColor.LIGHT_GRAY));
                            tableproduct.addCell(create_cell_table(" Dosis producto", BaseColor.LIGHT_GRAY));
                            tableproduct.addCell(create_cell_table(" Dosis recomendada", BaseColor.LIGHT_GRAY));
                            for (ProductCatalog _product : _header_catalog.productos) {
                                // The String overload of addCell uses the table's default cell, so
                                // these rows keep iText's standard border and padding, unlike the
                                // header cells built by create_cell_table.
                                tableproduct.addCell(_product.titulo);
                                tableproduct.addCell(_product.dosis);
                                tableproduct.addCell(_product.dosificacion + " " + _product.unidad_medida);
                            }
                            document.add(tableproduct);
                            document.add(new Paragraph("Nota: ", paragraphFontBold));
                            document.add(new Paragraph(_header_catalog.nota, paragraphFont));
                        }
                    }
                }

            }
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph("Observaciones:", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph(recommendation.recomendacion, paragraphFont));
            document.add(new Paragraph("Si tienes alguna inquietud no dudes en contactar a tu Amigo Belmerex:", paragraphFontBold));
            document.add(new Paragraph("Nombre del Asesor: " + user.nombre_usuario, paragraphFontBold));
            // Unlike the product layout, the phone line is printed here even when celular is
            // empty.
            document.add(new Paragraph("Celular: " + user.celular, paragraphFontBold));
            document.add(new Paragraph("Correo: " + user.email, paragraphFontBold));
            document.add(new Paragraph("www.agrofirma.example", paragraphFontBold));
            document.add(new Paragraph("Calle 1 No 2-34, Oficina 100\tCiudad Ejemplo - Colombia\tTeléfono: (57) 0 000 0000\tFax: (57) 0 000 0001", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.close();
        } catch (Exception e) {
            closeQuietly(pdfStream);
            Log.i("PDFERROR", "Error " + e.getMessage());
            Toast.makeText(_context, "PDFERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Page event drawn on every finished page. It reads the enclosing instance's stream fields, so
     * they must hold image bytes for whichever document the event is attached to.
     */
    private class Header extends PdfPageEventHelper {
        @Override
        public void onEndPage(PdfWriter _writer, Document _document) {
            try {
                Image imglogoinvesa = Image.getInstance(stream.toByteArray());
                Image imglogoapp = Image.getInstance(stream1.toByteArray());
                Image imgcreciendoinvesa = Image.getInstance(stream2.toByteArray());
                // Positions are in points from the page's lower-left corner. On portrait A4, 842pt
                // high, y = 750 places the logos near the top, inside the 100pt top margin kept by
                // the recommendation and accompaniment documents.
                imglogoinvesa.setAbsolutePosition(20, 750);
                imglogoapp.setAbsolutePosition(400, 750);
                imgcreciendoinvesa.setAbsolutePosition(150, 20);
                _writer.getDirectContent().addImage(imglogoinvesa);
                _writer.getDirectContent().addImage(imglogoapp);
                _writer.getDirectContent().addImage(imgcreciendoinvesa);
            } catch (IOException | DocumentException e) {
                System.out.println(e);
                e.printStackTrace();
            }

            Font ffont = new Font(Font.FontFamily.UNDEFINED, 10, Font.NORMAL);
            PdfContentByte cb = _writer.getDirectContent();
            Phrase _footer = new Phrase("Página " + _writer.getCurrentPageNumber(), ffont);
            // f is half the content width, so with A4 portrait and 30pt margins, f = (565 - 30) /
            // 2 = 267.5 and the right-aligned text ends at x = 297.5, the horizontal centre of the
            // page.
            float f = (_document.right() - _document.left()) / 2;
            ColumnText.showTextAligned(cb, Element.ALIGN_RIGHT,
                    _footer,
                    _document.leftMargin() + f,
                    _document.getPageSize().getBottom() + 10, 0);
        }

    }

    /**
     * Writes the original crop recommendation, including only crops and lots whose state is "A".
     * Each lot gets a heading that also shows the crop subtitle, one banner and product table per
     * catalog header with products, and the lot's notes. It closes with the advisor block, which
     * uses telefono instead of celular.
     */
    private void createPdf(final Context _context) {
        FileOutputStream pdfStream = null;
        try {
            Database database = new Database(_context);
            database.connectDB();
            User user = database.getUser();

            Document document = new Document(PageSize.A4, 30f, 30f, 100f, 80f);

            pdfStream = new FileOutputStream(file);
            PdfWriter styledoc = PdfWriter.getInstance(document, pdfStream);

            Font paragraphFont = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.NORMAL);
            Font paragraphFontBold = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLD);
            Font paragraphFontBoldLot = FontFactory.getFont(FontFactory.HELVETICA, 14, Font.BOLD);
            Font paragraphFontItalic = FontFactory.getFont(FontFactory.HELVETICA, 12, Font.BOLDITALIC);

            Header event = new Header();
            styledoc.setPageEvent(event);

            document.open();

            Paragraph paragraphTitle = new Paragraph("Recomendación de tu Amigo Belmerex", paragraphFontItalic);
            paragraphTitle.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(paragraphTitle);
            document.add(new Paragraph("Señor(a):", paragraphFontBold));
            document.add(new Paragraph(strnombreCliente, paragraphFontBold));
            document.add(new Paragraph("En el día (" + Utils.parseDate(recommendation.fecha, 3) + ") , te visito " + user.nombre_usuario + " \n" +
                    " Durante la asesoría a tu producción se identificaron los siguientes problemas:\n", paragraphFont));
            for (CropsLotsClient _cropslotslient : recommendation.visita_recomendacion_cultivos)
                if (_cropslotslient.estado_cultivo.equals("A")) {
                    for (Lot _lots : _cropslotslient.lots) {
                        if (_lots.estado.equals("A")) {
                            Paragraph paragraph = new Paragraph();
                            paragraph.add(new Chunk(Chunk.NEWLINE));
                            paragraph.add(new Paragraph("LOTE :  " + _lots.descripcion_lote.toUpperCase() +
                                    " - CULTIVO : " + _cropslotslient.titulo.toUpperCase() +
                                    " " + _cropslotslient.subtitulo.toUpperCase(), paragraphFontBoldLot));
                            paragraph.add(new Chunk(Chunk.NEWLINE));
                            document.add(paragraph);
                            for (HeaderCatalog _header_catalog : _lots.headercatalog) {
                                if (_header_catalog.productos != null) {
                                    Paragraph paragraphtitle = new Paragraph();
                                    PdfPTable tabletargetbiological = new PdfPTable(2);
                                    tabletargetbiological.setWidthPercentage(100f);
                                    tabletargetbiological.setWidths(new int[]{1, 10});
                                    switch (_header_catalog.id_catalogo) {
                                        case 4:
                                            tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_blight)));
                                            tabletargetbiological.addCell(create_cell_table("PLAGAS", BaseColor.WHITE));
                                            break;
                                        case 2:
                                            tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_disease)));
                                            tabletargetbiological.addCell(create_cell_table("ENFERMEDADES", BaseColor.WHITE));
                                            break;
                                        case 3:
                                            tabletargetbiological.addCell(createImageCell(_context.getResources().getDrawable(R.drawable.img_scrub)));
                                            tabletargetbiological.addCell(create_cell_table("MALEZAS", BaseColor.WHITE));
                                            break;
                                    }
                                    document.add(tabletargetbiological);
                                    paragraphtitle.add(new Paragraph(_header_catalog.titulo.toUpperCase(), paragraphFontBold));
                                    paragraphtitle.add(new Chunk(Chunk.NEWLINE));
                                    document.add(paragraphtitle);
                                    PdfPTable tableproduct = new PdfPTable(3);
                                    tableproduct.setWidthPercentage(100);
                                    tableproduct.setWidths(new int[]{1, 1, 1});
                                    tableproduct.addCell(create_cell_table(" Productos recomendados", BaseColor.LIGHT_GRAY));
                                    tableproduct.addCell(create_cell_table(" Dosis producto", BaseColor.LIGHT_GRAY));
                                    tableproduct.addCell(create_cell_table(" Dosis recomendada", BaseColor.LIGHT_GRAY));
                                    for (ProductCatalog _product : _header_catalog.productos) {
                                        tableproduct.addCell(_product.titulo);
                                        tableproduct.addCell(_product.dosis);
                                        tableproduct.addCell(_product.dosificacion + " " + _product.unidad_medida);
                                    }
                                    document.add(tableproduct);
                                }
                            }
                            // The lot note is printed once per included lot, after all its catalog
                            // sections, even when no header had products.
                            document.add(new Paragraph("Notas lote : ", paragraphFontBold));
                            document.add(new Paragraph(_lots.nota, paragraphFont));
                        }
                    }
                }
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph("Observaciones:", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.add(new Paragraph(recommendation.recomendacion, paragraphFont));
            document.add(new Paragraph("Si tienes alguna inquietud no dudes en contactar a tu Amigo Belmerex:", paragraphFontBold));
            document.add(new Paragraph("Nombre del Asesor :" + user.nombre_usuario, paragraphFontBold));
            document.add(new Paragraph("Celular:" + user.telefono, paragraphFontBold));
            document.add(new Paragraph("Correo:" + user.email, paragraphFontBold));
            document.add(new Paragraph("www.agrofirma.example :", paragraphFontBold));
            document.add(new Paragraph("Calle 1 No 2-34, Oficina 100\tCiudad Ejemplo - Colombia\tTeléfono: (57) 0 000 0000\tFax: (57) 0 000 0001", paragraphFontBold));
            document.add(new Chunk(Chunk.NEWLINE));
            document.close();
        } catch (final Exception e) {
            closeQuietly(pdfStream);
            // The partial file is removed only if the stream was opened; the file field itself is
            // always set by the constructor.
            if (pdfStream != null) file.delete();
            Log.e("Depuracion", "Error " + e);
            // createPdf runs in a background task, so the toast is posted to the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(_context, "PDFERROR: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Closes the stream if one was opened and swallows any IOException, so cleanup in a catch
     * block never replaces the exception being reported.
     */
    private static void closeQuietly(FileOutputStream out) {
        if (out == null) return;
        try {
            out.close();
        } catch (IOException ignored) {
        }
    }

    private PdfPCell create_cell_table(String Title, BaseColor _color) {
        return create_cell_table(Title, _color, 0);
    }

    /**
     * Builds a text cell with the given background; border width 0 hides the border and 1 draws a
     * 1pt border. The text is added as an element, so it uses composite mode and the cell's own
     * alignment settings do not apply to it.
     */
    private PdfPCell create_cell_table(String Title, BaseColor _color, int borderWidth) {
        PdfPCell _cell = new PdfPCell();
        _cell.addElement(new Paragraph(Title));
        _cell.setBorderWidth(borderWidth);
        _cell.setBackgroundColor(_color);
        _cell.setPaddingBottom(7);
        _cell.setVerticalAlignment(Element.ALIGN_CENTER);
        return _cell;
    }

    /**
     * Returns a cell 25pt high that holds the drawable fitted to the cell. On any failure it
     * returns an empty default cell rather than throwing, despite the declared exceptions.
     */
    public static PdfPCell createImageCell(Drawable dwImageResource) throws DocumentException, IOException {
        Bitmap bmImage;
        PdfPCell _cell;
        try {
            if (dwImageResource instanceof BitmapDrawable) {
                Log.e("bpa", "createImageCell: ");
                bmImage = (((BitmapDrawable) dwImageResource).getBitmap());
            } else {
                // render non-bitmap drawables (e.g. vectors) onto a bitmap
                bmImage = Bitmap.createBitmap(
                        dwImageResource.getIntrinsicWidth(),
                        dwImageResource.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                // A drawable with no intrinsic size reports -1, and createBitmap rejects that
                // size, so such drawables take the catch path and give an empty cell.
                Canvas canvas = new Canvas(bmImage);
                dwImageResource.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                dwImageResource.draw(canvas);
            }
            ByteArrayOutputStream str = new ByteArrayOutputStream();
            bmImage.compress(Bitmap.CompressFormat.PNG, 100, str);
            Image images = Image.getInstance(str.toByteArray());
            // Passing true fits the image to the cell, so with the fixed 25pt height every banner
            // icon is shrunk to that row height, whatever the source size.
            _cell = new PdfPCell(images, true);
            _cell.setFixedHeight(25f);
            _cell.setBorderWidth(0);
        } catch (Exception e) {
            _cell = new PdfPCell();
        }
        return _cell;
    }
}
