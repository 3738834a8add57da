package app.kink.nl.kink.Enums;

// Helper enum keeping track of which Kink channel is currently playing
public enum KinkSelectedStation {
    K_ROCK_LIVE,
    KINK_LIVE,
    KINK_NINETIES,
    KINK_EIGHTIES,
    KINK_DISTORTION
}
