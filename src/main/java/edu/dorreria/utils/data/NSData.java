/*
 * Wraps a byte array; tobytearray hands back that same array, not a copy.
 */
package edu.dorreria.utils.data;

/**
 * byte[] 的包装
 */
public class NSData {

	private byte[] bytes;

	public NSData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] tobytearray() {
		return bytes;
	}

}
