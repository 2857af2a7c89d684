package dng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a DNG from a RAW frame and a DNG template (asset raw_data/opo_dng.bin). The template is
 * the complete DNG header of the sensor's frame format, with its image strip pointing at the end
 * of the header, so the DNG is the template followed by the RAW frame bytes.
 */
public class DngWriter {

    public byte[] convert(byte[] rawBytes, byte[] template) throws IOException {
        if (rawBytes == null || template == null)
            throw new IOException("DNG conversion needs both the raw data and the template");
        ByteArrayOutputStream out = new ByteArrayOutputStream(template.length + rawBytes.length);
        out.write(template);
        out.write(rawBytes);
        return out.toByteArray();
    }

    public void convert(byte[] rawBytes, InputStream template, OutputStream out) throws IOException {
        if (rawBytes == null || template == null || out == null)
            throw new IOException("DNG conversion needs the raw data, the template and an output");
        byte[] buffer = new byte[8192];
        int n;
        while ((n = template.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.write(rawBytes);
        out.flush();
    }
}
