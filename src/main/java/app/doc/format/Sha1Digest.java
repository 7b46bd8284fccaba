/*
 * Collects bytes through update. On digestInto, it packs the whole buffer into padded 32-bit
 * words, runs the 80-step SHA-1 compression over each 16-word block and writes the five state
 * words as 20 bytes, each word in little-endian byte order. digestInto does not empty the buffer
 * but reset does, so separate messages need a reset between them.
 */
package app.doc.format;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import collections.IntArrayList;
import collections.OZByteArray;

/**
 *
 * sha1 digest algorithm
 *
 */
public class Sha1Digest
{
 private OZByteArray buffer = null;


 public Sha1Digest()
 {
  super();
  reset();
 }

 public void reset()
 {
  if (buffer == null)
  {
   buffer = new OZByteArray();
  }

  buffer.setLength(0);
 }


 public void digestInto(byte[] buffer2)
 {
  byte[] result = computeSha1(padMessage(buffer).toArray());
  // buffer2 must hold at least 20 bytes.
  System.arraycopy(result, 0, buffer2, 0, result.length);
 }

 public void update(byte[] in, int len)
 {
  buffer.writeBytes(in, 0, len);
 }

 public void update(OZByteArray in, int len)
 {
  buffer.writeBytes(in, 0, len);
 }

 public static boolean sameBytes(byte[] b1, int len1, byte[] b2, int len2)
 {
  // Returns false on a length mismatch; otherwise it compares the first len1 bytes and stops at
  // the first difference. Both arrays must have at least that many bytes.
  if(len1 != len2)
  {
   return(false);
  }

  for(int i = 0; i < len1; i++)
  {
   if(b1[i] != b2[i])
   {
    return(false);
   }
  }
  return(true);
 }


 private static byte[] computeSha1(int[] message)
 {
  int h0 = 0x67452301;
  int h1 = 0xefcdab89;
  int h2 = 0x98badcfe;
  int h3 = 0x10325476;
  int h4 = 0xc3d2e1f0;
  int a, b, c, d, e;

  final int rounds = 80;
  int[] w = new int[rounds];
  int n = message.length;

  // padMessage returns a whole number of 16-word groups, so each pass consumes one full 512-bit
  // block.
  for(int i = 0; i < n; i += 16)
  {
   a = h0;
   b = h1;
   c = h2;
   d = h3;
   e = h4;

   for(int j = 0; j < rounds; j++)
   {
    if(j < 16)
    {
     w[j] = message[i + j];
    }
    else
    {
     w[j] = BitRotations.rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14] ^ w[j - 16], 1);
    }

    final int t = BitRotations.rotateLeft(a, 5) + sha1Round(j, b, c, d) + e + w[j] + sha1Constant(j);
    e = d;
    d = c;
    c = BitRotations.rotateLeft(b, 30);
    b = a;
    a = t;
   }

   h0 = h0 + a;
   h1 = h1 + b;
   h2 = h2 + c;
   h3 = h3 + d;
   h4 = h4 + e;
  }

  ByteBuffer buffer = ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN);
  buffer.putInt(0, h0);
  buffer.putInt(4, h1);
  buffer.putInt(8, h2);
  buffer.putInt(12, h3);
  buffer.putInt(16, h4);
  return(buffer.array());
 }

 private static int sha1Round(int j, int b, int c, int d)
 {
  int out = 0;

  if(j < 20)
  {
   out = (b & c) | (~b & d);
  }
  else
  {
   if(j < 40)
   {
    out = b ^ c ^ d;
   }
   else
   {
    if(j < 60)
    {
     out = (b & c) | (b & d) | (c & d);
    }
    else
    {
     out = b ^ c ^ d;
    }
   }
  }

  return(out);
 }

 private static int sha1Constant(int j)
 {
  int out = 0;

  if(j < 20)
  {
   out = 0x5A827999;
  }
  else
  {
   if(j < 40)
   {
    out = 0x6ED9EBA1;
   }
   else
   {
    if(j < 60)
    {
     // The negative literals give the same 32-bit patterns as hexadecimal constants above
     // 0x7FFFFFFF.
     out = -0x70e44324;
    }
    else
    {
     out = -0x359d3e2a;
    }
   }
  }

  return(out);
 }

 private static IntArrayList padMessage(OZByteArray message)
 {
  int pos = message.position();
  // The read position is saved here and restored before returning, so the caller's buffer position
  // is unchanged.
  message.setPosition(0);

  IntArrayList buf = new IntArrayList();
  int bitLength = message.length() * 8;
  int temp = 0;
  int mask = 0xff;

  for(int i = 0; i < bitLength; i += 8)
  {
   if(buf.size() < (i >>> 5) + 1)
   {
    buf.resize((i >>> 5) + 1);
   }

   temp = message.readByte() & mask;
   // Bytes are packed big-endian: the byte at bit offset i goes into word i/32 shifted left by 24
   // - i%32. For a 3-byte message the bytes land at shifts 24, 16 and 8 and the 0x80 marker at
   // shift 0 of word 0. The bit length 24 goes in word ((24+64)>>>9<<4)+15 = 15, giving one
   // 16-word block.
   buf.set((i >>> 5), buf.get(i >>> 5) | (temp << 24 - (i % 32)));
  }

  if(buf.size() < (bitLength >>> 5) + 1)
  {
   buf.resize((bitLength >>> 5) + 1);
  }

  buf.set((bitLength >>> 5), buf.get(bitLength >>> 5) | (0x00000080 << 24 - (bitLength % 32)));

  if(buf.size() < ((((bitLength + 64) >>> 9) << 4) + 15) + 1)
  {
   buf.resize(((((bitLength + 64) >>> 9) << 4) + 15) + 1);
  }

  buf.set((((bitLength + 64) >>> 9) << 4) + 15, bitLength);
  message.setPosition(pos);
  return(buf);
 }
}
