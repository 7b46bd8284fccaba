/*
 * Builds a 256-colour palette from interleaved three-byte pixels by training a one-dimensional
 * network of 256 neurons. quantize fixes the order of the steps. learn moves neurons toward
 * sampled pixels on a 16x fixed-point scale, and unbiasNetwork scales them back and tags each with
 * its index. buildNetIndex sorts neurons by their second channel and fills a lookup table, and
 * colorTable writes the palette in tagged order. findNearest relies on the sort and netIndex, so
 * it belongs after buildNetIndex.
 */
package oz.util;

class ColorQuantizer {
    /**
     * Number of bytes in pixels, three per pixel.
     */
    protected int length;
    protected int sampleFactor;
    /**
     * Interleaved pixels; learn reads bytes 0, 1 and 2 of each as the three channels.
     */
    protected byte[] pixels;
    /**
     * 256 neurons of four ints: three channel values (scaled by 16 until unbiasNetwork) and, from
     * unbiasNetwork on, the neuron's index before sorting.
     */
    protected int[][] network;
    /**
     * For each second-channel value 0..255, the sorted position where findNearest starts
     * searching.
     */
    protected int[] netIndex = new int[256];
    protected int[] bias = new int[256];
    /**
     * Win statistics that findWinner uses, together with bias, to favour neurons that rarely win.
     */
    protected int[] frequency = new int[256];
    /**
     * Neighbour update strengths by distance; 32 entries match the starting radius 2048 >> 6.
     */
    protected int[] radPower = new int[32];
    protected int decayRate;

    public ColorQuantizer(byte[] pixels, int length, int sampleFactor) {
        this.pixels = pixels;
        this.length = length;
        this.sampleFactor = sampleFactor;
        this.network = new int[256][];

        for (int i = 0; i < 256; ++i) {
            this.network[i] = new int[4];
            int[] p = this.network[i];
            // (i << 12) / 256 is i * 16, so neuron i starts as grey level i on the 16x scale;
            // neuron 255 starts at 4080.
            int value = (i << 12) / 256;
            p[2] = value;
            p[1] = value;
            p[0] = value;
            // Equal starting frequency and zero bias mean no neuron is favoured at first.
            this.frequency[i] = 256;
            this.bias[i] = 0;
        }
    }

    public byte[] colorTable() {
        byte[] palette = new byte[768];
        int[] index = new int[256];
        // Element 3 holds each neuron's pre-sort index, so index maps it to the sorted row and the
        // palette comes out in original neuron order, 3 bytes each for 768 in all.
        for (int i = 0; i < 256; ++i) {
            index[this.network[i][3]] = i;
        }
        int k = 0;
        for (int i = 0; i < 256; ++i) {
            int j = index[i];
            palette[k++] = (byte) this.network[j][0];
            palette[k++] = (byte) this.network[j][1];
            palette[k++] = (byte) this.network[j][2];
        }
        return palette;
    }

    /**
     * Selection sort by element 1 ascending, swapping whole neurons, while recording where each
     * second-channel value's run begins.
     */
    public void buildNetIndex() {
        int start = 0;
        int previousBest = 0;
        for (int idx = 0; idx < 256; ++idx) {
            int[] idxData = this.network[idx];
            int smallestPos = idx;
            int smallestVal = idxData[1];
            for (int scout = idx + 1; scout < 256; ++scout) {
                int[] test = this.network[scout];
                if (test[1] < smallestVal) {
                    smallestPos = scout;
                    smallestVal = test[1];
                }
            }
            int[] min = this.network[smallestPos];
            if (idx != smallestPos) {
                int tmp = min[0];
                min[0] = idxData[0];
                idxData[0] = tmp;
                tmp = min[1];
                min[1] = idxData[1];
                idxData[1] = tmp;
                tmp = min[2];
                min[2] = idxData[2];
                idxData[2] = tmp;
                tmp = min[3];
                min[3] = idxData[3];
                idxData[3] = tmp;
            }
            // When a new element-1 value appears at idx, the previous value's entry becomes the
            // midpoint (previousBest + idx) >> 1 (+ binds before >>), and skipped values point to
            // idx. Example: value 3 at position 0 and value 7 at 4 give netIndex[3]=2 and
            // netIndex[4..6]=4.
            if (smallestVal != start) {
                this.netIndex[start] = previousBest + idx >> 1;
                for (int k = start + 1; k < smallestVal; ++k) {
                    this.netIndex[k] = idx;
                }
                start = smallestVal;
                previousBest = idx;
            }
        }
        // The last value gets the midpoint to the array end, and every higher value points at the
        // last neuron.
        this.netIndex[start] = previousBest + 255 >> 1;
        for (int idx = start + 1; idx < 256; ++idx) {
            this.netIndex[idx] = 255;
        }
    }

    public void learn() {
        // Determine the sampling factor.
        if (this.length < 1509) {
            this.sampleFactor = 1;
        }

        // Example: sampleFactor 10 gives decayRate 33, so alpha falls more slowly with sparser
        // sampling.
        this.decayRate = 30 + (this.sampleFactor - 1) / 3;
        byte[] p = this.pixels;
        int pixelIndex = 0;
        int pixelCount = this.length;
        // Three bytes per pixel, so samples is the number of pixels visited; delta spreads about
        // 100 decay steps over the run.
        int samples = this.length / (3 * this.sampleFactor);
        int delta = samples / 100;
        int alpha = 1024;
        int radius = 2048;
        // Radius is kept scaled by 64; 2048 >> 6 gives 32, and a radius of 1 or less turns
        // neighbour updates off.
        int rad = radius >> 6;
        if (rad <= 1) {
            rad = 0;
        }

        for (int r = 0; r < rad; ++r) {
            // Strength falls off quadratically with distance r and scales with alpha; r = 0 would
            // give 1024 * 256 = 262144, the divisor in alterNeighbours.
            this.radPower[r] = alpha * ((rad * rad - r * r) * 256 / (rad * rad));
        }
        // Determine the increment step size.

        int limit;
        // Each stride is three times 499, 491, 487 or 503, so pixelIndex stays on a pixel's first
        // byte; the first of those primes not dividing length is taken, so the wrapped walk is not
        // bound to a short cycle, while small images are read in order.
        if (this.length < 1509) {
            limit = 3;
        } else if (this.length % 499 != 0) {
            limit = 1497;
        } else if (this.length % 491 != 0) {
            limit = 1473;
        } else if (this.length % 487 != 0) {
            limit = 1461;
        } else {
            limit = 1509;
        }

        for (int i = 0; i < samples; ) {
            // Bytes are read unsigned and scaled by 16 to match the network's fixed-point values.
            int r = (p[pixelIndex + 0] & 255) << 4;
            int g = (p[pixelIndex + 1] & 255) << 4;
            int b = (p[pixelIndex + 2] & 255) << 4;
            // The biased winner gets the full alpha update and neurons within rad get weaker ones.
            int j = this.findWinner(r, g, b);
            this.alterSingle(alpha, j, r, g, b);
            if (rad != 0) {
                this.alterNeighbours(rad, j, r, g, b);
            }

            pixelIndex += limit;
            if (pixelIndex >= pixelCount) {
                pixelIndex -= this.length;
            }

            ++i;
            // With fewer than 100 samples delta would be 0, so it becomes 1 and decay happens
            // after every sample.
            if (delta == 0) {
                delta = 1;
            }

            if (i % delta == 0) {
                // Example: with decayRate 30, alpha 1024 becomes 990 and radius 2048 becomes 1980,
                // so rad drops to 30.
                alpha -= alpha / this.decayRate;
                radius -= radius / 30;
                rad = radius >> 6;
                if (rad <= 1) {
                    rad = 0;
                }

                for (int m = 0; m < rad; ++m) {
                    this.radPower[m] = alpha * ((rad * rad - m * m) * 256 / (rad * rad));
                }
            }
        }
    }

    /**
     * Returns the pre-sort index of the neuron with the smallest sum of absolute channel
     * differences, or -1 when none is under 1000; expects inputs on the 0..255 scale with g as the
     * second channel.
     */
    public int findNearest(int r, int g, int b) {
        int bestDist = 1000;
        int dist;
        int a;
        int b2;
        int best = -1;
        int i = this.netIndex[g];
        int j = i - 1;
        // Walks up from netIndex[g] and down from just below it in turn; since neurons are sorted
        // by element 1, once that gap alone reaches bestDist no later neuron that way can win, so
        // the direction is closed by setting i to 256 or j to -1.
        while (i < 256 || j >= 0) {
            if (i < 256) {
                int[] p = this.network[i];
                dist = p[1] - g;
                if (dist >= bestDist) {
                    i = 256;
                } else {
                    ++i;
                    if (dist < 0) {
                        dist = -dist;
                    }
                    a = p[0] - r;
                    if (a < 0) {
                        a = -a;
                    }
                    // Summing channels one at a time lets a neuron be dropped before the third
                    // difference is computed.
                    dist += a;
                    if (dist < bestDist) {
                        b2 = p[2] - b;
                        if (b2 < 0) {
                            b2 = -b2;
                        }
                        dist += b2;
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = p[3];
                        }
                    }
                }
            }
            if (j >= 0) {
                int[] p = this.network[j];
                dist = g - p[1];
                if (dist >= bestDist) {
                    j = -1;
                } else {
                    --j;
                    if (dist < 0) {
                        dist = -dist;
                    }
                    a = p[0] - r;
                    if (a < 0) {
                        a = -a;
                    }
                    dist += a;
                    if (dist < bestDist) {
                        b2 = p[2] - b;
                        if (b2 < 0) {
                            b2 = -b2;
                        }
                        dist += b2;
                        if (dist < bestDist) {
                            bestDist = dist;
                            best = p[3];
                        }
                    }
                }
            }
        }
        return best;
    }

    public byte[] quantize() {
        this.learn();
        this.unbiasNetwork();
        this.buildNetIndex();
        return this.colorTable();
    }

    /**
     * Divides out the 16x scale with a shift and stamps each neuron with its current index, which
     * colorTable and findNearest read after sorting.
     */
    public void unbiasNetwork() {
        for (int i = 0; i < 256; ++i) {
            this.network[i][0] >>= 4;
            this.network[i][1] >>= 4;
            this.network[i][2] >>= 4;
            this.network[i][3] = i;
        }
    }

    /**
     * Pulls neurons 1 to rad-1 places on each side of i toward the colour with strength
     * radPower[distance] / 262144, at most alpha/1024 and weaker farther out; lo and hi are
     * exclusive bounds clipped to the array.
     */
    protected void alterNeighbours(int rad, int i, int b, int g, int r) {
        int lo = i - rad;
        if (lo < -1) {
            lo = -1;
        }

        int hi = i + rad;
        if (hi > 256) {
            hi = 256;
        }

        int j = i + 1;
        int k = i - 1;
        int m = 1;

        int a;
        while (j < hi || k > lo) {
            a = this.radPower[m++];
            int[] p;
            if (j < hi) {
                p = this.network[j++];

                try {
                    p[0] -= a * (p[0] - b) / 262144;
                    p[1] -= a * (p[1] - g) / 262144;
                    p[2] -= a * (p[2] - r) / 262144;
                } catch (Exception ignored) {
                }
            }

            if (k > lo) {
                p = this.network[k--];

                try {
                    p[0] -= a * (p[0] - b) / 262144;
                    p[1] -= a * (p[1] - g) / 262144;
                    p[2] -= a * (p[2] - r) / 262144;
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Moves each element of neuron i toward the matching colour argument by alpha/1024 of the gap:
     * alpha 1024 sets it to the colour, 512 moves it halfway.
     */
    protected void alterSingle(int alpha, int i, int b, int g, int r) {
        int[] n = this.network[i];
        n[0] -= alpha * (n[0] - b) / 1024;
        n[1] -= alpha * (n[1] - g) / 1024;
        n[2] -= alpha * (n[2] - r) / 1024;
    }

    /**
     * Returns the neuron with the lowest distance minus bias >> 12. Each call moves 1/1024 of
     * every neuron's frequency into its bias (shifted by 10), and the plain nearest neuron gains
     * 64 frequency and loses 65536 bias, so neurons that seldom win build up bias and get picked
     * more easily.
     */
    protected int findWinner(int b, int g, int r) {
        // Search for best matching neuron.
        int bestd = 2147483647;
        int bestbiasd = bestd;
        int bestpos = -1;
        int bestbiaspos = bestpos;

        for (int i = 0; i < 256; ++i) {
            int[] n = this.network[i];
            int dist = n[0] - b;
            if (dist < 0) {
                dist = -dist;
            }

            int a = n[1] - g;
            if (a < 0) {
                a = -a;
            }

            dist += a;
            a = n[2] - r;
            if (a < 0) {
                a = -a;
            }

            dist += a;
            if (dist < bestd) {
                bestd = dist;
                bestpos = i;
            }

            int biasdist = dist - (this.bias[i] >> 12);
            if (biasdist < bestbiasd) {
                bestbiasd = biasdist;
                bestbiaspos = i;
            }

            int betafreq = this.frequency[i] >> 10;
            this.frequency[i] -= betafreq;
            this.bias[i] += betafreq << 10;
        }

        this.frequency[bestpos] += 64;
        this.bias[bestpos] -= 65536;
        return bestbiaspos;
    }
}
