package app.sender;

import app.encoding.ReportEncoder;

import java.nio.charset.StandardCharsets;

/**
 * Sends crash reports; they travel as the UTF-8 bytes of their JSON text.
 */
public final class ReportSender {
    public static final ReportEncoder jsonTransform =
            report -> String.valueOf(report).getBytes(StandardCharsets.UTF_8);

    private ReportSender() {
    }
}
