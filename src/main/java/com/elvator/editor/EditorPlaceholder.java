/*
 * Empty final class with no members; it only declares a type.
 */
package com.elvator.editor;

public final class EditorPlaceholder {
}
