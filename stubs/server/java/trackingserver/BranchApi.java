package trackingserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/** Pages of the stand-in for the start: the branch list, the branch flags and every screen's labels. */
class BranchApi {

    static void register(TrackingServer server) {
        // data.branches[] {branchName, path, flagName, flagColor}: each branch is reached under its own path here.
        server.on("getBranches.php", q -> {
            JsonArray branches = new JsonArray();
            for (JsonElement e : server.list("branches")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject branch = new JsonObject();
                branch.add("branchName", b.get("branchName"));
                branch.add("flagName", b.get("flagName"));
                branch.addProperty("baseURL", q.get("_base") + b.get("path").getAsString());
                branches.add(branch);
            }
            return TrackingServer.withLabels(TrackingServer.reply("2", "", branches), server.labels(q.get("lang"), "branches"));
        });
        for (JsonElement e : server.list("branches")) {
            JsonObject b = e.getAsJsonObject();
            server.onRaw(b.get("flagName").getAsString() + ".png", (path, q) -> solidPng(b.get("flagColor").getAsString()));
        }
        server.on("getLabels.php", q -> {
            JsonObject labels = server.labels(q.get("lang"), q.get("labelFor"));
            return labels.size() == 0
                    ? TrackingServer.reply("0", server.message(q.get("lang"), "noLabels"), null)
                    : TrackingServer.reply("2", "", labels);
        });
    }

    /** A small PNG of one colour ("#RRGGBB"). */
    static byte[] solidPng(String colour) {
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(colour).getRGB();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return out.toByteArray();
    }
}
