/*
 * Declares a class with no fields or methods; instances carry no data.
 */
package com.belmerex.app.amigoinvesa.models;

public class ProductClient {
}
