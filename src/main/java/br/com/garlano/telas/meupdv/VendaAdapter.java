/*
 * Declares a class with no fields or methods, so it has no behaviour.
 */
package br.com.garlano.telas.meupdv;

public class VendaAdapter {
}
