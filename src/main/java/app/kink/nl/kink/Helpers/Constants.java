package app.kink.nl.kink.Helpers;

import app.kink.nl.kink.Enums.KinkSelectedStation;

// Values shared across the app while it runs
public class Constants {
    // The station that plays or was chosen last; null until something selects one
    public static KinkSelectedStation SelectedStation;
    // The code that the Spotify sign-in returns, traded for an access token by ApiSpotifyService
    public static String SPOTIFY_ACCESS_TOKEN;
}
