package unnamed;

import java.io.File;

/**
 * Splits a file into blocks of a fixed size.
 */
public class BlockSizer
{
	private int blockSize;

	public BlockSizer(int blockSize)
	{
		this.blockSize = blockSize;
	}

	public final int countBlocks(File file)
	{
		long length = file.length();
		// Rounds up: 10000 bytes in 4096-byte blocks gives 3, and an empty file gives 0.
		return (int) ((length + blockSize - 1) / blockSize);
	}
}
