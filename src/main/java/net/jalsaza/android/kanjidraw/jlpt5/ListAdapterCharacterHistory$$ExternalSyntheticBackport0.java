/*
 * Declares an empty, member-less final class in this package.
 */
package net.jalsaza.android.kanjidraw.jlpt5;

public final class ListAdapterCharacterHistory$$ExternalSyntheticBackport0 {
}
