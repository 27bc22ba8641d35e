package com.zalmevel.common.security.encryption.sm.sm2.vo;

/**
 * Bytes packed as the browser-side crypto code packs them: four to a word, big-endian, with the
 * count of bytes in use.
 */
public class WordArrayVO {

    private final int[] words;
    private final int sigBytes;

    public WordArrayVO(int[] words, int sigBytes) {
        this.words = words;
        this.sigBytes = sigBytes;
    }

    public int[] getWords() {
        return words;
    }

    public int getSigBytes() {
        return sigBytes;
    }
}
