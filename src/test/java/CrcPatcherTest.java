import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import org.junit.Test;

public class CrcPatcherTest {
    /** The palette remap that the main menu's strip goes through leaves a PNG that decodes, with its CRC right. */
    @Test
    public void remappedPaletteStillDecodes() throws Exception {
        byte[] png;
        try (InputStream in = getClass().getResourceAsStream("/en/menu2_en.png")) {
            png = in.readAllBytes();
        }
        CrcPatcher.remapPngPalette(png, 0, png.length, 0xFFFFFF, 0x9AC1E1);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(0x9AC1E1, image.getRGB(0, 0) & 0xFFFFFF);
        int type = new String(png, "ISO-8859-1").indexOf("PLTE"), length = png[type - 1];
        CRC32 crc = new CRC32();
        crc.update(png, type, 4 + length);
        long stored = ((png[type + 4 + length] & 0xFFL) << 24) | ((png[type + 5 + length] & 0xFF) << 16)
            | ((png[type + 6 + length] & 0xFF) << 8) | (png[type + 7 + length] & 0xFF);
        assertEquals(crc.getValue(), stored);
    }
}
