/*
 * Bundles instance and static helpers around one Context: date formatting and parsing, network and
 * GPS checks, and picking, copying and saving images. It also holds Picasso targets that save
 * downloads to disk, the sync trigger, the data wipe, mail and QR codes. The media download chain
 * keeps state: downloadimagesapp stores the survey and accompaniment lists, reads the other URL
 * lists from the database on a worker thread, and starts the client-image step. Each download step
 * then runs one Sync_Up_Async batch on the main thread with this Utils passed along. The url lists
 * are shared between that worker thread and the main-thread steps.
 */
package com.belmerex.app.amigoinvesa.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.MainActivity;
import com.belmerex.app.amigoinvesa.activities.SplashGamificationActivity;
import com.belmerex.app.amigoinvesa.databases.Database;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Shared helpers. The constructor must stay cheap and must not create a Database
 * (Database creates a Utils).
 */
public class Utils {

    /**
     * Local broadcast action sent by sync_data; a receiver must register the same string to hear
     * it.
     */
    private static final String SEND_DATA_ACTION = "com.navacom.www.datagro.send_data_action";
    /**
     * Camera output file name, read back by getPickImageResultUri when the result carries no data.
     */
    private static final String CAPTURE_FILE = "pickImageResult.jpg";
    /** Picasso keeps targets weakly; pending ones are held here until they finish. */
    private static final Set<Target> pendingTargets = Collections.synchronizedSet(new HashSet<Target>());

    private final Context context;
    // File lists of the download chain, filled by downloadimagesapp.
    private List<String> urlsClient, urlsSurvey, urlsAccompaniment, urlsPdf, urlsHeader, urlsDetail, urlsTraining;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Current date. 1: "yyyyMMdd" (recommendation/visit date), 2: "dd/MM/yyyy" (form field),
     * 3: "yyyyMMdd HHmmss" (file-name stamp, callers strip the space), 4 and 5: "yyyy/MM/dd HH:mm:ss".
     */
    public String getDate(int format) {
        String pattern;
        // Any format other than 1, 2 or 3, including 4 and 5, gets the full timestamp pattern.
        switch (format) {
            case 1: pattern = "yyyyMMdd"; break;
            case 2: pattern = "dd/MM/yyyy"; break;
            case 3: pattern = "yyyyMMdd HHmmss"; break;
            default: pattern = "yyyy/MM/dd HH:mm:ss"; break;
        }
        // A new SimpleDateFormat per call avoids sharing one instance between threads;
        // Locale.ENGLISH keeps ASCII digits on any device locale.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /**
     * Converts a date ("yyyyMMdd…", "yyyy-MM-dd…", "yyyy/MM/dd…" or "dd/MM/yyyy") to the stored
     * form "yyyyMMdd" (modes 1 and 4) or to the shown form "dd/MM/yyyy" (modes 2, 3 and 5).
     * Text that is not a date comes back unchanged.
     */
    public static String parseDate(String date, int mode) {
        // Null passes through as null.
        if (date == null) return null;
        String d = date.trim();
        String y, m, day;
        // Only the digit layout is checked, not the ranges: "1234/56/78" gives y 1234, m 56 and
        // day 78, so mode 1 returns "12345678" and mode 2 returns "78/56/1234".
        if (d.matches("^\\d{4}[-/]\\d{2}[-/]\\d{2}.*")) {
            y = d.substring(0, 4); m = d.substring(5, 7); day = d.substring(8, 10);
        } else if (d.matches("^\\d{2}/\\d{2}/\\d{4}.*")) {
            day = d.substring(0, 2); m = d.substring(3, 5); y = d.substring(6, 10);
        } else if (d.matches("^\\d{8}.*")) {
            y = d.substring(0, 4); m = d.substring(4, 6); day = d.substring(6, 8);
        } else {
            // The original, untrimmed text comes back when no pattern matches.
            return date;
        }
        // Any text after the date, such as a time, is dropped; every mode except 1 and 4 yields
        // the display form.
        if (mode == 1 || mode == 4) return y + m + day;
        return day + "/" + m + "/" + y;
    }

    /** Display text of a picked date; an empty format gives "yyyy/MM/dd". */
    public String convertDate(Calendar date, String format) {
        // A non-empty format must be a valid SimpleDateFormat pattern, or the constructor throws
        // IllegalArgumentException.
        String pattern = (format == null || format.isEmpty()) ? "yyyy/MM/dd" : format;
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date.getTime());
    }

    public ProgressDialog createProgress(String title, String message) {
        // Returned without being shown: the caller shows it, sets progress in 0..100 and must
        // dismiss it, since neither the back key nor an outside touch closes it.
        ProgressDialog progress = new ProgressDialog(context);
        progress.setTitle(title);
        progress.setMessage(message);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        return progress;
    }

    /** True when a network is connected. */
    public boolean estadoRed() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // Connected means a link is up, not that a server is reachable.
        return info != null && info.isConnected();
    }

    public boolean checkNetwork() {
        return estadoRed();
    }

    /** True when the GPS provider is on. */
    public boolean checkGps() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, a new View that is in no window is used, so imm still receives a
        // view.
        if (view == null) view = new View(activity);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** versionName of the app, "" when unknown. */
    public String getVersion() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static Uri getCaptureImageOutputUri(Context ctx) {
        File file = new File(ctx.getExternalFilesDir(null), CAPTURE_FILE);
        // The authority must match the FileProvider declared as "<package>.provider", and the file
        // must lie in one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file);
    }

    /** Chooser between the gallery and the camera; the camera writes CAPTURE_FILE. */
    public Intent getPickImageChooserIntent() {
        Uri output = getCaptureImageOutputUri(context);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // The ClipData carries the output URI so that the grant flags below reach the camera app,
        // which needs write access to that file.
        camera.setClipData(ClipData.newRawUri("", output));
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, "Seleccionar imagen");
        // The camera intent is offered next to the gallery apps in the same chooser.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        return chooser;
    }

    public Uri getPickImageResultUri(Intent data) {
        return getPickImageResultUri(data, context);
    }

    /** The picked image, or the camera file when the result carries no data. */
    public static Uri getPickImageResultUri(Intent data, Context ctx) {
        // Camera results often come back without a data URI, so a null intent, a null data URI or
        // the capture action all mean the camera file.
        boolean isCamera = data == null || data.getData() == null
                || MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction());
        return isCamera ? getCaptureImageOutputUri(ctx) : data.getData();
    }

    /** Writes the bitmap as JPEG to getFilesDir()+dir/name; returns the absolute path or null. */
    public String SaveImage(Bitmap bitmap, String dir, String name, int quality) {
        if (bitmap == null) return null;
        // Plain string concatenation: dir must start with a separator, so "/fotos" gives
        // files/fotos while "fotos" gives a sibling named filesfotos.
        File folder = new File(context.getFilesDir() + dir);
        // Needs an existing folder or a successful mkdirs; otherwise the result is null.
        if (!folder.exists() && !folder.mkdirs()) return null;
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the image file at path uri into getExternalFilesDir(dir) under fileName (the source
     * name when null) and returns the copy's absolute path.
     */
    public String SaveImageStorage(String uri, String dir, Context ctx, String fileName) throws IOException {
        // Only the path part of uri is used, so it must name a readable file on disk; a missing
        // source makes copyFile throw.
        File source = new File(Uri.parse(uri).getPath());
        File folder = ctx.getExternalFilesDir(dir);
        // Falls back to internal storage when external storage is not available.
        if (folder == null) folder = new File(ctx.getFilesDir(), dir);
        if (!folder.exists()) folder.mkdirs();
        // An existing target with the same name is overwritten.
        File target = new File(folder, fileName != null ? fileName : source.getName());
        copyFile(source, target);
        return target.getAbsolutePath();
    }

    private static void copyFile(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB chunks until read reports the end of the stream; both streams close
            // through try-with-resources, even on failure.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
    }

    /** Placeholder per catalog type: 2 disease, 3 scrub, 4 blight, 5 product, others none. */
    public void cargar_imagen_temporal_tipo_catalogo(ImageView imageView, int idCatalog) {
        int res;
        switch (idCatalog) {
            case 2: res = R.drawable.img_disease; break;
            case 3: res = R.drawable.img_scrub; break;
            case 4: res = R.drawable.img_blight; break;
            case 5: res = R.drawable.img_product; break;
            default: res = R.drawable.img_not_available; break;
        }
        imageView.setImageResource(res);
    }

    public void cargar_imagen_temporal_cliente(ImageView imageView) {
        imageView.setImageResource(R.drawable.img_background_photo);
    }

    public void cargar_imagen_temporal_asesor(ImageView imageView) {
        imageView.setImageResource(R.drawable.img_background_photo);
    }

    /**
     * Picasso target that saves the image to getExternalFilesDir/<first 14 chars of relPath>/fileName,
     * where the adapters look for it next time.
     */
    public Target picassoImageTarget(Context ctx, final String fileName, String relPath) {
        // Paths of 14 characters or fewer go to the root folder; for example "abcdefghijklmnop"
        // (16 characters) saves under "abcdefghijklmn".
        String dir = relPath.length() > 14 ? relPath.substring(0, 14) : "";
        final File folder = new File(ctx.getExternalFilesDir(null), dir);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                // Dropping the target from the set lets it be collected once this callback ends.
                pendingTargets.remove(this);
                // Picasso calls targets on the main thread, so the PNG encode and the file write
                // run on a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        folder.mkdirs();
                        try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
                            // PNG ignores the quality value, so the file is lossless whatever
                            // extension fileName has.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // Failed loads are released too, so the set holds only loads still in progress.
                pendingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Added before Picasso gets the target, so the strong reference lasts the whole load.
        pendingTargets.add(target);
        return target;
    }

    /** Shows the points splash of board-point id. */
    public void mostrar_gamifitacion(int id) {
        Intent intent = new Intent(context, SplashGamificationActivity.class);
        intent.putExtra("ID", id);
        // Starting an activity from a non-Activity context needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Marks every kind of local data as pending and asks SendDataService to upload it;
     * showProgress is kept in "upload_data".
     */
    public void sync_data(boolean showProgress) {
        // The same "app_prefs" file that clearDataApp clears.
        SharedPreferences.Editor editor = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit();
        String[] flags = {"cliente", "capacitacion", "capacitacion_anexo", "new_recomendacion", "recomendacion_catalog",
                "acompanamiento", "calendario", "ubicacion_catalogo", "aporte", "aporte_anexo", "formats", "guardar_encuesta"};
        // Every one of the twelve flags is set, whatever has changed.
        for (String flag : flags) editor.putBoolean(flag, true);
        editor.putBoolean("upload_data", showProgress);
        // apply updates the in-memory values at once, so a receiver that reads them after the
        // broadcast sees the new flags.
        editor.apply();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SEND_DATA_ACTION));
    }

    /**
     * Starts the media download chain after a full sync (client photos, then surveys, accompaniment
     * annexes, catalog PDFs, catalog headers and details, training annexes).
     */
    public void downloadimagesapp(String origin, List<String> surveys, List<String> accompaniments) {
        // These two lists come from the caller; the rest are read from the database below.
        urlsSurvey = surveys;
        urlsAccompaniment = accompaniments;
        final Database database = new Database(context);
        // The database queries run on a worker thread, and startDownload moves each step back to
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                urlsClient = database.geturlClientImage();
                urlsPdf = database.getUrlPdfCatalogs();
                urlsHeader = database.geturlsHeaderImage();
                urlsDetail = database.geturlsDetailImagenCatalogs();
                urlsTraining = database.geturlsDetailsTraining();
                // -1 makes the first batch start at index 0, since startDownload begins at start +
                // 1.
                downloadClientImages(-1);
            }
        }).start();
    }

    /**
     * Every download step passes startDownload its list, a folder type, its own notification id (2
     * to 8), a progress text and the start index.
     */
    public void downloadClientImages(int start) {
        startDownload(urlsClient, "cliente", 2, "Descargando imágenes de clientes", start);
    }

    public void downloadSurveyImage(int start) {
        startDownload(urlsSurvey, "encuestas", 3, "Descargando imágenes de evaluaciones", start);
    }

    public void downloadAnnexedAccompaniments(int start) {
        startDownload(urlsAccompaniment, "anexos_acomp", 4, "Descargando anexos de acompañamientos", start);
    }

    public void downloadPdfCatalogs(int start) {
        startDownload(urlsPdf, "pdf", 5, "Descargando fichas PDF", start);
    }

    public void downloadHeaderImagesCatalogs(int start) {
        startDownload(urlsHeader, "encabezado", 6, "Descargando imágenes del catálogo", start);
    }

    public void downloadDetailImagesCatalogs(int start) {
        startDownload(urlsDetail, "detalle", 7, "Descargando galería del catálogo", start);
    }

    public void downloadDetailImagesTraining(int start) {
        startDownload(urlsTraining, "capacitacion", 8, "Descargando anexos de capacitaciones", start);
    }

    /** Runs one Sync_Up_Async batch (on the main thread) from index start+1 of files. */
    private void startDownload(List<String> files, final String tipo, final int notificationId, final String text, final int start) {
        // A null list, such as a query that returned nothing, becomes an empty batch.
        final List<String> list = files != null ? files : new ArrayList<String>();
        // Null when the Context is not a MainActivity, and the batch then gets no activity.
        final MainActivity mainActivity = context instanceof MainActivity ? (MainActivity) context : null;
        // Posted to the main looper because downloadimagesapp calls the first step from its worker
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passing Utils.this gives the batch this instance and its url lists.
                new Sync_Up_Async(context, mainActivity, tipo, "", list, notificationId, "Descarga de archivos",
                        text, "Descarga finalizada", tipo, start, true, Utils.this).execute();
            }
        });
    }

    /** Deletes the local database, the app files and the preferences. */
    public void clearDataApp(Context ctx) {
        // deleteDatabase removes the database file together with its journal files.
        ctx.deleteDatabase(Database.DB_NAME);
        // The three root folders stay; only their contents are deleted.
        deleteContents(ctx.getFilesDir());
        deleteContents(ctx.getExternalFilesDir(null));
        deleteContents(ctx.getCacheDir());
        ctx.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().clear().apply();
    }

    private static void deleteContents(File dir) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) return;
        for (File child : children) {
            // Children go first, because a directory must be empty before delete succeeds; failed
            // deletes are ignored.
            if (child.isDirectory()) deleteContents(child);
            child.delete();
        }
    }

    /**
     * Opens the mail app. Type 2 attaches a copy of the database (getExternalFilesDir/belmerex.db,
     * shared through the app's FileProvider).
     */
    public void sendMail(String to, String cc, String subject, int type, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        if (cc != null && !cc.isEmpty()) intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (type == 2) {
            // The database is copied into the external app files because its own path is private,
            // and FileProvider shares only files under its configured paths.
            File copy = new File(context.getExternalFilesDir(null), Database.DB_NAME);
            try {
                copyFile(context.getDatabasePath(Database.DB_NAME), copy);
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy stops the whole send, so no mail app opens.
                return;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", copy);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the chosen mail app read access to the shared copy.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, "Enviar correo");
        // The same new-task rule as in mostrar_gamifitacion.
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** QR code of text as a width x height black-on-white bitmap. */
    public Bitmap generateQrWithText(String text, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            // The matrix size is read back rather than assumed to equal width and height.
            int w = matrix.getWidth(), h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major layout: with w = 200, module (3, 1) lands at index 203.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure returns null, so callers must check the result.
            return null;
        }
    }
}
