package oz.export.packet;

import oz.export.drawing.DrawingShape;
import oz.export.drawing.SheetPictureRecord;
import oz.export.excel.WorkbookWriter;

/**
 * The client anchor record (0xF010) placing a shape on the sheet: the move/size flag, then the
 * first column, its offset, the first row, its offset, the last column, its offset, the last row
 * and its offset.
 */
public class StatsPacket extends BasePacket {
	private final int flag;
	private final int[] anchor = new int[8];

	private StatsPacket(int version, int instance, int flag) {
		super(version, instance, 0xF010);
		this.flag = flag;
	}

	/** Anchors a picture at its cell range. */
	public StatsPacket(int version, int instance, int flag, SheetPictureRecord picture) {
		this(version, instance, flag);
		anchor[0] = picture.getAnchorColFrom();
		anchor[2] = picture.getAnchorRowFrom();
		anchor[4] = picture.getAnchorColTo();
		anchor[6] = picture.getAnchorRowTo();
	}

	/** Anchors a shape at the cells of its left/top corner and of left+width/top+height. */
	public StatsPacket(int version, int instance, int flag, DrawingShape shape) {
		this(version, instance, flag);
		anchor[0] = shape.getLeft();
		anchor[2] = shape.getTop();
		anchor[4] = shape.getLeft() + shape.getWidth();
		anchor[6] = shape.getTop() + shape.getHeight();
	}

	@Override
	protected int bodySize() {
		return 18;
	}

	@Override
	protected void writeBody(WorkbookWriter writer) {
		writer.writeUnsignedShort(flag);
		for (int value : anchor)
			writer.writeUnsignedShort(value);
	}
}
