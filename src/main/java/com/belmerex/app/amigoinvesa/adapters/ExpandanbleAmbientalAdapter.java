package com.belmerex.app.amigoinvesa.adapters;

import com.belmerex.app.amigoinvesa.adapters.formatos.ExpandableIcaAdapter;
import com.belmerex.app.amigoinvesa.adapters.formatos.RegistroIca;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Checklist of the environmental BPA record (ActividadBPAAmbiental). Same rows and behaviour as
 * the ICA checklist.
 */
public class ExpandanbleAmbientalAdapter extends ExpandableIcaAdapter {

    public ExpandanbleAmbientalAdapter(ArrayList<String> headers, HashMap<String, ArrayList<RegistroIca>> children) {
        super(headers, children);
    }
}
