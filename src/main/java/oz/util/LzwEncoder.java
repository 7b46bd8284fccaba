package oz.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LZW compressor that writes length-prefixed sub-blocks of packed variable-width codes.
 */
class LzwEncoder {

		LzwEncoder(int width, int height, byte[] pixels, int color_depth) {
			imgW = width;
			imgH = height;
			this.pixAry = pixels;
			// The code size is never below 2, even for 1-bit images.
			this.initCodeSize = Math.max(2, color_depth);
		}

		void addByte(byte b, OutputStream outs) throws IOException {
			accum[aCount++] = b;
			// Flushes at 254 bytes, so each packet stays below the 255 a single length byte can
			// hold.
			if (aCount >= 254)
				flushPacket(outs);
		}

		/**
		 * Resets the dictionary once it is full. The flag makes output() go back to the starting
		 * code width after the clear code is written.
		 */
		void emitClear(OutputStream os) throws IOException {
			clearHashTable(hsize);
			free_ent = ClearCode + 2;
			clear_flg = true;
			output(ClearCode, os);
		}

		void clearHashTable(int hsize) {
			for (int i = 0; i < hsize; ++i)
				hashtab[i] = -1;
		}

		void compress(int init_bits, OutputStream outs) throws IOException {
			int fcode;
			int i, c, ent, disp, hsize_reg, hshift;

			// Set up the globals: g_init_bits - initial number of bits
			g_init_bits = init_bits;

			// Set up the necessary values
			clear_flg = false;
			n_bits = g_init_bits;
			maxcode = maxCode(n_bits);

			// With init_bits = 9, the clear code is 256, EOF is 257 and the first free code is
			// 258.
			ClearCode = 1 << (init_bits - 1);
			EOFCode = ClearCode + 1;
			free_ent = ClearCode + 2;

			aCount = 0;

			ent = nextPixel();

			// With hsize 5003, the doubling loop runs 4 times before reaching 65536, so hshift = 8
			// - 4 = 4.
			hshift = 0;
			for (fcode = hsize; fcode < 65536; fcode *= 2)
				++hshift;
			hshift = 8 - hshift; // set hash code range

			hsize_reg = hsize;
			clearHashTable(hsize_reg); // clear hash table

			output(ClearCode, outs);

			outer_loop: while ((c = nextPixel()) != -1) {
				// The key packs the next pixel and the current prefix code into one int; because
				// maxbits is 12, the prefix fits in the low bits.
				fcode = (c << maxbits) + ent;
				i = (c << hshift) ^ ent; // xor hashing

				if (hashtab[i] == fcode) {
					ent = codetab[i];
					continue;
				} else if (hashtab[i] >= 0) // non-empty slot
				{
					// On a collision, probing steps backward by a fixed stride and wraps at the
					// table size, until it hits a match or an empty (-1) slot.
					disp = hsize_reg - i; // secondary hash (after G. Knott)
					if (i == 0)
						disp = 1;
					do {
						if ((i -= disp) < 0)
							i += hsize_reg;

						if (hashtab[i] == fcode) {
							ent = codetab[i];
							continue outer_loop;
						}
					} while (hashtab[i] >= 0);
				}
				output(ent, outs);
				ent = c;
				// Codes stop at maxmaxcode (4096), which keeps every code within 12 bits.
				if (free_ent < maxmaxcode) {
					codetab[i] = free_ent++; // code -> hashtable
					hashtab[i] = fcode;
				} else
					emitClear(outs);
			}
			// Put out the final code.
			output(ent, outs);
			output(EOFCode, outs);
		}

		void writeHeader(OutputStream outs) throws IOException {
			outs.write(initCodeSize); // write "initial code size" byte
			// Pixel reading restarts from index 0, covering width*height bytes.
			remaining = imgW * imgH; // reset navigation variables
			pixelCount = 0;
			compress(initCodeSize + 1, outs); // compress and write the pixel
												// data
			outs.write(0); // write block terminator
		}

		void flushPacket(OutputStream outs) throws IOException {
			if (aCount > 0) {
				outs.write(aCount);
				outs.write(accum, 0, aCount);
				aCount = 0;
			}
		}

		final int maxCode(int n_bits) {
			return (1 << n_bits) - 1;
		}



		private int nextPixel() {
			if (remaining == 0) return PIXEL_EOF;

			--remaining;

			byte pix = pixAry[pixelCount++];

			return pix & 0xff;
		}

		void output(int code, OutputStream outs) throws IOException {
			// Keeps only the bits still pending before the new code is appended above them.
			curAccum &= masks[curBits];

			if (curBits > 0) curAccum |= (code << curBits);
			else
				curAccum = code;

			curBits += n_bits;

			while (curBits >= 8) {
				addByte((byte) (curAccum & 0xff), outs);
				curAccum >>= 8;
				curBits -= 8;
			}

			// If the next entry is going to be too big for the code size,
			// then increase it, if possible.
			if (free_ent > maxcode || clear_flg) {
				// The width check runs after the code is written, so each code uses the width that
				// was current when it was emitted.
				if (clear_flg) {
					maxcode = maxCode(n_bits = g_init_bits);
					clear_flg = false;
				} else {
					++n_bits;
					// At 12 bits the width stops growing; maxcode becomes maxmaxcode, so no
					// further width increase happens before a clear.
					if (n_bits == maxbits) maxcode = maxmaxcode;
					else
						maxcode = maxCode(n_bits);
				}
			}

			// EOF pushes out any partial byte and then the last packet, so nothing stays buffered.
			if (code == EOFCode) {
				// At EOF, write the rest of the buffer.
				while (curBits > 0) {
					addByte((byte) (curAccum & 0xff), outs);
					curAccum >>= 8;
					curBits -= 8;
				}

				flushPacket(outs);
			}
		}

		static final int PIXEL_EOF = -1;


		int g_init_bits;
		private int imgW, imgH;
		private byte[] pixAry;
		/** bits/pixel */
		private int initCodeSize;
		/** byte remaining to be read */
		private int remaining;
		/** next pixel index */
		private int pixelCount;

		// this must not exceed 12!!
		static final int BITS = 12;

		int maxbits = BITS; // user settable max # bits/code
		int maxcode; // maximum code, given n_bits
		int maxmaxcode = 1 << BITS; // NEVER generate this

		final static int HSIZE = 5003; // 80% occupancy

		int[] hashtab = new int[HSIZE];
		int[] codetab = new int[HSIZE];

		/** hash table size used for clearing and probing */
		int hsize = HSIZE;

		/** the first free entry in the table */
		int free_ent = 0;

		/** set after a table clear so the code size is reset */
		boolean clear_flg = false;

		int n_bits; // number of bits/code

		int ClearCode;
		int EOFCode;

		/** bit accumulator for codes not yet written */
		int curAccum = 0;
		int curBits = 0;

		int[] masks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF,
				0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

		/** number of bytes in the current packet */
		int aCount;
		/** output packet buffer */
		byte[] accum = new byte[256];
	}
