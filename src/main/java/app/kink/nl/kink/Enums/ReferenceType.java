/*
 * Maps each reference kind to a lowercase text key; getText returns that key and fromString finds
 * the constant for a given key.
 */
package app.kink.nl.kink.Enums;

// The different types of references of songs
public enum ReferenceType {
    APPLE_MUSIC("apple_music"),
    DEEZER("deezer"),
    SOUNDCLOUD("soundcloud"),
    SPOTIFY("spotify"),
    YOUTUBE("youtube"),;

    private final String text;

    ReferenceType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Case-insensitive linear search, so "YouTube" gives YOUTUBE; unknown text, and null
     * (equalsIgnoreCase is false for it), give null.
     */
    public static ReferenceType fromString(String text) {
        for (ReferenceType referenceType : ReferenceType.values()) {
            if (referenceType.text.equalsIgnoreCase(text)) {
                return referenceType;
            }
        }
        return null;
    }
}
