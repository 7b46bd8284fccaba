/*
 * Builds drawing records as packet trees and writes each one behind a header of type 236. The
 * constructor sets up a fixed head tree (headRecord holding a TradePacket and tailRecord, which
 * holds a first container with format and resource packets), then builds one container per shape
 * and one per series picture into consecutive recordList slots. emitRecord(0) writes the head tree
 * plus record 0 under a single header, and every other index writes its own record alone.
 * currentRecord and currentSubRecord are scratch fields that each build call overwrites.
 */
package oz.export.excel;

import collections.ObjectArray;
import oz.export.drawing.EmptyList;
import oz.export.drawing.ItemCounter;
import oz.export.drawing.Outline;
import oz.export.drawing.ShapeCollection;
import oz.export.drawing.ShapeList;
import oz.export.packet.BasePacket;
import oz.export.packet.BlockPacket;
import oz.export.packet.CompositePacket;
import oz.export.packet.FlagPacket;
import oz.export.excel.packet.FormatPacket;
import oz.export.packet.ResourcePacket;
import oz.export.packet.StatsPacket;
import oz.export.packet.TradePacket;

public class ChartBuilder {
	private ShapeCollection sourceModel;
	private ShapeList seriesSource;
	private CompositePacket currentRecord;
	private BlockPacket currentSubRecord;
	private int recordIndex;
	private CompositePacket headRecord;
	private CompositePacket tailRecord;

	public ChartBuilder(ItemCounter counter, ShapeCollection shapes, ShapeList seriesList, Outline outline,
			EmptyList emptyList) {
		this.sourceModel = shapes;
		this.seriesSource = seriesList;
		this.recordIndex = 0;
		this.headRecord = new CompositePacket(15, 0, 61442);
		this.tailRecord = new CompositePacket(15, 0, 61443);
		// total sums the sizes of all input lists, with the counter counted twice.
		int total = seriesList.size() + counter.size() * 2 + emptyList.size() + outline.getRowCount() + shapes.size();

		// recordList is declared further down, but field initializers run before the constructor
		// body, so it already exists here.
		while (this.recordList.getSize() > total) {
			this.recordList.addNull();
		}

		// tailRecord goes into headRecord before it gets its own child; because the same object is
		// held, that child still ends up inside the head tree.
		this.headRecord.addChild(new TradePacket(0, 1));
		this.headRecord.addChild(this.tailRecord);
		this.currentRecord = new CompositePacket(15, 0, 61444);
		this.currentRecord.addChild(new FormatPacket(1, 0));
		this.currentRecord.addChild(new ResourcePacket(2, 0, 1024, 5));
		this.tailRecord.addChild(this.currentRecord);

		int index;
		for (index = 0; index < counter.size(); ++index) {
			this.buildSeriesRecord(index);
		}

		// Shape records fill slots 0 to shapes.size()-1 with ids 1025+index; buildSeriesRecord
		// leaves recordIndex alone, so 3 shapes and 2 pictures give slots 0-4 and ids 1025-1029.
		for (index = 0; index < shapes.size(); ++index) {
			this.buildAxisRecord(index);
		}

		for (index = 0; index < seriesList.size(); ++index) {
			this.buildSeriesFormat(index);
		}
	}

	private ObjectArray recordList = new ObjectArray(BasePacket.class);

	private void buildSeriesRecord(int index) {
	}

	/**
	 * Series pictures get shape ids 1025+recordIndex, continuing after the ids used by axis
	 * records, so ids stay distinct across the two loops.
	 */
	private void buildSeriesFormat(int index) {
		this.currentRecord = new CompositePacket(15, 0, 61444);
		this.currentRecord.addChild(new ResourcePacket(2, 75, 1025 + this.recordIndex, 2560));
		this.currentSubRecord = new BlockPacket(3, 12);
		this.currentSubRecord.addEntry(256, this.seriesSource.getPicture(index).getCropTop());
		this.currentSubRecord.addEntry(257, this.seriesSource.getPicture(index).getCropBottom());
		this.currentSubRecord.addEntry(258, this.seriesSource.getPicture(index).getCropLeft());
		this.currentSubRecord.addEntry(259, this.seriesSource.getPicture(index).getCropRight());
		this.currentSubRecord.addEntry(16644, this.seriesSource.getPicture(index).getPicture().getIndex());
		this.currentSubRecord.addEntry(49413, this.seriesSource.getPicture(index).getPicture().getPictureName());
		this.currentSubRecord.addEntry(447, 65536);
		// The line entries, a second 447 entry and the 511 entry are added only when the picture
		// has a line.
		if (this.seriesSource.getPicture(index).hasLine()) {
			this.currentSubRecord.addEntry(448, this.seriesSource.getPicture(index).getLineColor());
			// Line width is scaled by 12700 and rounded, e.g. 1.5 gives 19050.
			this.currentSubRecord.addEntry(459,
					(int) Math.round(this.seriesSource.getPicture(index).getLineWidth() * 12700.0D));
			this.currentSubRecord.addEntry(461, this.seriesSource.getPicture(index).getLineStyle());
			this.currentSubRecord.addEntry(462, this.seriesSource.getPicture(index).getLineDashing());
			this.currentSubRecord.addEntry(447, 524296);
			this.currentSubRecord.addEntry(511, 917518);
		}

		this.currentRecord.addChild(this.currentSubRecord);
		this.currentRecord.addChild(new StatsPacket(0, 0, 2, this.seriesSource.getPicture(index)));
		this.currentRecord.addChild(new FlagPacket(0, 0));
		this.recordList.assign(this.recordIndex, this.currentRecord);
		++this.recordIndex;
	}

	private void buildAxisRecord(int index) {
		this.currentRecord = new CompositePacket(15, 0, 61444);
		this.currentRecord
				.addChild(new ResourcePacket(2, this.sourceModel.getShape(index).getShapeType(), 1025 + index, 2560));
		this.currentSubRecord = new BlockPacket(3, 12);
		this.currentSubRecord.addEntry(191, 524296);
		// Shape type 20 gets no fill entries; other types get either their fill type and colour or
		// the fixed no-fill entries.
		if (this.sourceModel.getShape(index).getShapeType() != 20) {
			if (this.sourceModel.getShape(index).isFilled()) {
				this.currentSubRecord.addEntry(384, this.sourceModel.getShape(index).getFillType());
				this.currentSubRecord.addEntry(385, this.sourceModel.getShape(index).getFillColor());
			} else {
				this.currentSubRecord.addEntry(385, 134217737);
				this.currentSubRecord.addEntry(447, 1048576);
				this.currentSubRecord.addEntry(383, 65536);
			}
		}

		this.currentSubRecord.addEntry(448, this.sourceModel.getShape(index).getLineColor());
		this.currentSubRecord.addEntry(459,
				(int) Math.round(this.sourceModel.getShape(index).getLineWidth() * 12700.0D));
		this.currentSubRecord.addEntry(461, this.sourceModel.getShape(index).getLineStyle());
		this.currentSubRecord.addEntry(462, this.sourceModel.getShape(index).getLineDashing());
		// Type 2 adds entry 327 only when its adjust value isn't -1; type 20 adds start and end
		// arrowhead kinds, widths and lengths; other types add nothing here.
		switch (this.sourceModel.getShape(index).getShapeType()) {
			case 2:
				if (this.sourceModel.getShape(index).getAdjustValue() != -1) {
					this.currentSubRecord.addEntry(327, this.sourceModel.getShape(index).getAdjustValue());
				}
				break;
			case 20:
				this.currentSubRecord.addEntry(464, this.sourceModel.getShape(index).getStartArrowhead());
				this.currentSubRecord.addEntry(465, this.sourceModel.getShape(index).getEndArrowhead());
				this.currentSubRecord.addEntry(466, this.sourceModel.getShape(index).getStartArrowWidth());
				this.currentSubRecord.addEntry(467, this.sourceModel.getShape(index).getStartArrowLength());
				this.currentSubRecord.addEntry(468, this.sourceModel.getShape(index).getEndArrowWidth());
				this.currentSubRecord.addEntry(469, this.sourceModel.getShape(index).getEndArrowLength());
		}

		this.currentSubRecord.addEntry(471, 0);
		// The two values for entry 511 differ only in the bit worth 8, which is set when the shape
		// has a line.
		if (this.sourceModel.getShape(index).hasLine()) {
			this.currentSubRecord.addEntry(511, 524296);
		} else {
			this.currentSubRecord.addEntry(511, 524288);
		}

		this.currentSubRecord.addEntry(447, 6291456);
		this.currentRecord.addChild(this.currentSubRecord);
		this.currentRecord.addChild(new StatsPacket(0, 0, 2, this.sourceModel.getShape(index)));
		this.currentRecord.addChild(new FlagPacket(0, 0));
		this.recordList.assign(this.recordIndex, this.currentRecord);
		++this.recordIndex;
	}

	public void emitRecord(int index, WorkbookWriter writer) {
		int headSize;
		// For index 0, the offset given to both head and tail is the summed size of every record
		// in recordList, not only record 0.
		if (index == 0) {
			headSize = 0;

			int headSizeChild;
			for (headSizeChild = 0; headSizeChild < this.recordList.getSize(); ++headSizeChild) {
				headSize += ((BasePacket) this.recordList.get(headSizeChild)).size();
			}

			this.headRecord.setOffset(headSize);
			this.tailRecord.setOffset(headSize);
			// The header length covers the head tree and record 0 together, because both follow
			// this one header; an empty recordList writes the head tree alone.
			headSizeChild = this.headRecord.size();
			if (this.recordList.getSize() > 0) {
				headSizeChild += ((BasePacket) this.recordList.get(0)).size();
			}

			writer.writeShortPair(236, headSizeChild);
			this.headRecord.write(writer);
			if (this.recordList.getSize() > 0) {
				((BasePacket) this.recordList.get(0)).write(writer);
			}
		} else {
			// index must name a filled slot; the record is written with its own size as the header
			// length.
			headSize = ((BasePacket) this.recordList.get(index)).size();
			writer.writeShortPair(236, headSize);
			((BasePacket) this.recordList.get(index)).write(writer);
		}

	}
}
