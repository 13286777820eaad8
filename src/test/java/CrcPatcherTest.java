import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
        assertRemapped(png);
    }

    /** A palette of 128 colours has a length byte over 127; it is remapped all the same. */
    @Test
    public void longPaletteIsRemapped() throws Exception {
        byte[] r = new byte[128], g = new byte[128], b = new byte[128];
        for (int i = 0; i < 128; i++) {
            r[i] = (byte) i;
            g[i] = (byte) (2 * i);
            b[i] = 7;
        }
        r[127] = g[127] = b[127] = (byte) 255;
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 128, r, g, b));
        image.getRaster().setSample(0, 0, 0, 127);
        assertRemapped(write(image));
    }

    /** Image data with no palette chunk is left as it is. */
    @Test
    public void imageWithoutPaletteIsLeftAlone() throws Exception {
        byte[] png = write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
        byte[] before = png.clone();
        CrcPatcher.remapPngPalette(png, 0, png.length, 0xFFFFFF, 0x9AC1E1);
        assertArrayEquals(before, png);
    }

    private static byte[] write(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Remaps white, as the main menu does: pixel (0, 0) takes the new colour and the palette's CRC is right. */
    private static void assertRemapped(byte[] png) throws Exception {
        CrcPatcher.remapPngPalette(png, 0, png.length, 0xFFFFFF, 0x9AC1E1);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        assertEquals(0x9AC1E1, image.getRGB(0, 0) & 0xFFFFFF);
        int type = new String(png, "ISO-8859-1").indexOf("PLTE"), length = readInt(png, type - 4);
        CRC32 crc = new CRC32();
        crc.update(png, type, 4 + length);
        assertEquals(crc.getValue(), readInt(png, type + 4 + length) & 0xFFFFFFFFL);
    }

    private static int readInt(byte[] data, int at) {
        return (data[at] & 0xFF) << 24 | (data[at + 1] & 0xFF) << 16 | (data[at + 2] & 0xFF) << 8 | data[at + 3] & 0xFF;
    }
}
