package com.belmerex.app.amigoinvesa.activities;

import androidx.core.content.FileProvider;

/**
 * Empty subclass, public so that the framework can create it. All behavior comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {
}
