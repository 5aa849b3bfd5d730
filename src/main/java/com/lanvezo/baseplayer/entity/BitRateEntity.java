package com.lanvezo.baseplayer.entity;

/**
 * A bit rate (bit/s) with its display name; local entries also cover a range of bit rates.
 */
public class BitRateEntity {
    public int bitRate;
    public int rangeMinBitRate;
    public int rangeMaxBitRate;
    public String bitRateName;

    @Override
    public String toString() {
        return "BitRateEntity{" + bitRate + "," + rangeMinBitRate + "-" + rangeMaxBitRate + "," + bitRateName + "}";
    }
}
