public final class CrcPatcher {
   // CRC-32 table
   private static final int[] crcTable = new int[256];

   static {
      // One entry per byte value, in the table-driven form of CRC-32 that PNG uses.
      for(int n = 0; n < 256; ++n) {
         int c = n;
         for(int k = 0; k < 8; ++k) {
            if ((c & 1) == 1) {
               c = 0xEDB88320 ^ c >>> 1;
            } else {
               c >>>= 1;
            }
         }

         crcTable[n] = c;
      }

   }

   // replaces one palette color of PNG data and updates the PLTE chunk's CRC
   public static void remapPngPalette(byte[] data, int offset, int length, int from3ByteColor, int to3ByteColor) {
      // source/dest colors
      byte[][] to = new byte[][]{{(byte)(to3ByteColor >> 16), (byte)(to3ByteColor >> 8), (byte)to3ByteColor}};
      byte[][] from = new byte[][]{{(byte)(from3ByteColor >> 16), (byte)(from3ByteColor >> 8), (byte)from3ByteColor}};
      if (from.length == to.length && from[0].length >= 3 && to[0].length >= 3) {
         int dataStart = 0;
         int dataLength = 0;

         // find the PLTE chunk; dataStart = start of its data, dataLength = its length
         for(int i = 0; i < length; ++i) {
            if (data[i] == 'P' && data[i + 1] == 'L' && data[i + 2] == 'T' && data[i + 3] == 'E') {
               dataStart = i + 4;
               // The chunk length is the big-endian int in the four bytes before the type, as the
               // PNG chunk layout places it.
               dataLength = (data[i - 4] & 255) << 24 | (data[i - 3] & 255) << 16 | (data[i - 2] & 255) << 8 | data[i - 1] & 255;
               break;
            }
         }

         // no palette chunk: nothing to remap and no CRC to write
         if (dataStart == 0) {
            return;
         }

         int match;
         // replace matching palette entries
         for(int i = dataStart; i < dataStart + dataLength; i += 3) {
            for(match = 0; match < from.length; ++match) {
               if (data[i] == from[match][0] && data[i + 1] == from[match][1] && data[i + 2] == from[match][2]) {
                  data[i] = to[match][0];
                  data[i + 1] = to[match][1];
                  data[i + 2] = to[match][2];
               }
            }
         }

         // the CRC covers the chunk type and data
         int crcLength = dataLength + 4;
         // pos starts at the chunk type, four bytes before the data.
         int pos = dataStart - 4;
         int crc = -1;
         int end = pos + crcLength;

         while(pos < end) {
            // Starting from all ones and inverting at the end is the standard CRC-32 procedure.
            crc = crcTable[(crc ^ data[pos]) & 255] ^ crc >>> 8;
            ++pos;
         }

         // write the crc bytes after the chunk data
         crc = ~crc;
         // The CRC is written big-endian right after the data, over the old value; the array
         // length stays the same.
         data[pos++] = (byte)(crc >> 24);
         data[pos++] = (byte)(crc >> 16);
         data[pos++] = (byte)(crc >> 8);
         data[pos++] = (byte)crc;
      }
   }
}
