package joni.wildrtp.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import joni.wildrtp.utils.config.ConfigManager;

/**
 * Asks the plugin's public release listing (newest first, at the config's update-url) for the
 * newest version.
 */
public class UpdateChecker {

    private static final Pattern VERSION_NUMBER = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
    private final ConfigManager configManager;
    private final String currentVersion;

    public UpdateChecker(ConfigManager configManager, String currentVersion) {
        this.configManager = configManager;
        this.currentVersion = currentVersion;
    }

    /**
     * True when the listing's newest version is newer than the running one. Completes with false
     * when the listing can't be read, for example with no network.
     */
    public CompletableFuture<Boolean> isUpdateAvailable() {
        HttpRequest request = HttpRequest.newBuilder(URI.create(configManager.getConfig().getString("update-url")))
                .timeout(Duration.ofSeconds(10))
                .header("User-Agent", "WildRTP/" + currentVersion)
                .build();
        return client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
                .thenApply(response -> {
                    Matcher matcher = VERSION_NUMBER.matcher(response.body());
                    return response.statusCode() == 200 && matcher.find() && isNewer(matcher.group(1), currentVersion);
                })
                .exceptionally(e -> false);
    }

    /**
     * Compares the numbers in two versions in order, so 1.10.0 is newer than 1.9.2.
     */
    private static boolean isNewer(String latest, String current) {
        String[] a = latest.replaceFirst("^\\D+", "").split("\\D+");
        String[] b = current.replaceFirst("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && !a[i].isEmpty() ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && !b[i].isEmpty() ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
