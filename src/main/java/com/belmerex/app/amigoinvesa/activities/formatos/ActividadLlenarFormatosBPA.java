/*
 * Routes a BPA format id to the screen that records it. onCreate reads the format id, display
 * name, optional saved-record header id and a read flag from the launching intent, and sets the
 * toolbar title. Ids 173 to 177 are forwarded to a separate activity, and this one then closes.
 * Any other id gets a format fragment hosted in flContainer, whose arguments copy the id, name,
 * read flag, type, client id and, when present, id_header. The activities list opens this screen
 * for a new entry, and the history list opens it with read set to true and a header id.
 */
package com.belmerex.app.amigoinvesa.activities.formatos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.belmerex.app.amigoinvesa.R;
import com.belmerex.app.amigoinvesa.activities.AccompanimentActivity;
import com.belmerex.app.amigoinvesa.activities.AddTrainingActivity;
import com.belmerex.app.amigoinvesa.activities.NewRecommendationActivity;
import com.belmerex.app.amigoinvesa.activities.VisitsClientActivity;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPAAnalisisSuelo;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPAAplicacionFertilizante;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPAAplicacionPlaguicida;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPAControlVentas;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPALimpiezaHerramientas;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPARegistroInventario;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPARegistroLabores;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPARegistroLluvias;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPARegistroMIPE;
import com.belmerex.app.amigoinvesa.fragments.FragmentBPARegistroMantenimiento;

public class ActividadLlenarFormatosBPA extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private Context context;
    /**
     * Both fields are public; getFormatFragment rewrites id before showFormatFragment copies it
     * into the fragment arguments.
     */
    public String id, name;
    public String id_header = "";
    /**
     * Defaults to false when the extra is absent, as from the activities list; the history screen
     * sends true.
     */
    private boolean read;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actividad_llenar_formatos_bpa);
        context = this;

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        name = intent.getStringExtra("name");
        id_header = intent.getStringExtra("id_header");
        read = intent.getBooleanExtra("read", false);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this);

        // The "id" extra must be a decimal integer string; a null or non-numeric value makes
        // parseInt throw, and the activity fails to start.
        int id_format = Integer.parseInt(id);

        // A null savedInstanceState means first creation. After recreation the FragmentManager has
        // already restored the hosted fragment with its arguments, so building a new one would
        // replace it and lose its state. Activity-type ids redirect on every creation.
        if (isActivityFormat(id_format))
            showFormatActivity(id_format);
        else if (savedInstanceState == null)
            showFormatFragment(getFormatFragment(id_format));
    }

    private void showFormatActivity(int id_format) {
        Intent intent;
        switch (id_format) {
            case 173: //capacitacion
                intent = new Intent(context, AddTrainingActivity.class);
                break;
            case 174: //acompañamiento
                intent = new Intent(context, AccompanimentActivity.class);
                break;
            case 175: //recomendacion tecnica
                intent = new Intent(context, NewRecommendationActivity.class);
                break;
            // Ids 176 and 177 both open the client visits screen.
            case 176:
                intent = new Intent(context, VisitsClientActivity.class);
                break;
            case 177:
                intent = new Intent(context, VisitsClientActivity.class);
                break;
            default: //visitas
                intent = new Intent(context, VisitsClientActivity.class);
                break;
        }
        // The client id is forwarded under the key "id_client", not "id_cliente"; finish() then
        // removes this screen, so back returns to the caller.
        intent.putExtra("id_client", getIntent().getStringExtra("id_cliente"));
        startActivity(intent);
        finish();
    }

    /**
     * Must list the same ids as the cases in showFormatActivity; an id added there but not here
     * would go to getFormatFragment instead.
     */
    private boolean isActivityFormat(int id_format) {
        switch (id_format) {
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
                return true;
        }
        return false;
    }

    private Fragment getFormatFragment(int id) {
        Fragment fragment;
        // Rewrites the id field from the parsed number, so "0170" or "+170" reaches the fragment
        // as "170".
        this.id = String.valueOf(id);
        switch (id) {
            case 164: //registros mipe
                fragment = new FragmentBPARegistroMIPE();
                break;
            case 167://registro lluvias
                fragment = new FragmentBPARegistroLluvias();
                break;
            case 168://limpieza_herramientas
                fragment = new FragmentBPALimpiezaHerramientas();
                break;
            case 169://registros de labores
                fragment = new FragmentBPARegistroLabores();
                break;
            case 170://aplicacion de fertilizantes
                fragment = new FragmentBPAAplicacionFertilizante();
                break;
            case 171://aplicacion de plaguicida
                fragment = new FragmentBPAAplicacionPlaguicida();
                break;
            case 184: //registro de mantenimiento
                fragment = new FragmentBPARegistroMantenimiento();
                break;
            case 178: //registro de inventario
                fragment = new FragmentBPARegistroInventario();
                break;
            case 179: //control de ventas
                fragment = new FragmentBPAControlVentas();
                break;
            case 180: //formato de analisis de suelo
                fragment = new FragmentBPAAnalisisSuelo();
                break;
            // Any id not matched above, such as 165 or 172, gets the sales-control fragment.
            default:
                fragment = new FragmentBPAControlVentas();
        }
        return fragment;
    }

    private void showFormatFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        bundle.putBoolean("read", read);
        bundle.putString("type", getIntent().getStringExtra("type"));
        bundle.putString("id_cliente", getIntent().getStringExtra("id_cliente"));
        Log.e("llenar", "showFormatActivity: " + getIntent().getStringExtra("id_cliente"));
        // id_header is null when the launching intent has no such extra, so the key is left out of
        // the arguments.
        if (id_header != null)
            bundle.putString("id_header", id_header);

        fragment.setArguments(bundle);
        // replace removes whatever is in flContainer first; "formato BPA" is the tag under which
        // findFragmentByTag finds this fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment, "formato BPA")
                .commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Wired to the toolbar navigation icon, so the up arrow behaves like the back key.
     */
    @Override
    public void onClick(View view) {
        onBackPressed();
    }
}
