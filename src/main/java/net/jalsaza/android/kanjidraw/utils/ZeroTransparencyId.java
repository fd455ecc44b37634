/*
 * Three constants whose name() and valueOf() spellings are lowercase.
 */
package net.jalsaza.android.kanjidraw.utils;

public enum ZeroTransparencyId {

    both,
    english,
    readings
}
