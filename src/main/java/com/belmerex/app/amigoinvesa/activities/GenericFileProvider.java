package com.belmerex.app.amigoinvesa.activities;

import androidx.core.content.FileProvider;

/**
 * Empty subclass with package access. All behavior comes from FileProvider.
 */
class GenericFileProvider extends FileProvider {
}
