/*
 * Shows two contact options: one button opens an email chooser with a fixed recipient and subject,
 * the other opens a sales web page in a Custom Tab. The binding is local because no view is
 * touched again after creation, and initFragment does nothing.
 */
package app.kink.nl.kink.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import app.kink.nl.kink.databinding.FragmentContactKrockBinding;

// The screen with options for contacting K-Rock
public class ContactKrockFragment extends BaseFragment {

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        FragmentContactKrockBinding binding = FragmentContactKrockBinding.inflate(inflater);

        binding.contactMailButton.setOnClickListener(v -> {
            // ACTION_SENDTO with a bare "mailto:" URI narrows the chooser to email apps, and the
            // recipient goes in EXTRA_EMAIL. When no app can handle it, a short toast is shown
            // instead, skipped when the fragment is detached.
            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:"));
            mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "info@station.example" });
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bericht voor K-Rock");
            try {
                startActivity(Intent.createChooser(mailIntent, "Stuur een e-mail naar K-Rock"));
            } catch (ActivityNotFoundException ex) {
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "We konden geen e-mailbericht aanmaken.", Toast.LENGTH_SHORT).show();
            }
        });
        binding.contactMoreInfoButton.setOnClickListener(v -> {
            if (getContext() == null) {
                return;
            }
            // Opens the page in a Custom Tab, a browser tab shown over the app; skipped when the
            // fragment has no context.
            CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
            Uri uri = Uri.parse("https://station.example/sales");
            tabsIntent.launchUrl(getContext(), uri);
        });
        return binding.getRoot();
    }

    public @Override
    void initFragment(Context context) {

    }
}
