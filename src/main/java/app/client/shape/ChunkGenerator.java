/*
 * Handles page 0 as the normal layout sink does, then, when batchSize is positive, keeps adding
 * hidden, loaded pages while the report's data source is still loading rows. Each loop reads the
 * loaded row count under the report's render lock. Once more than batchSize rows beyond the last
 * counted row are ready, it adds one page and moves on by batchSize. If not, it waits 50 ms, or at
 * the end of loading adds a final page or two and stops. Any page number other than 0 throws
 * InvalidStateException.
 */
package app.client.shape;

import common.io.DataStreamException;
import collections.ObjectArray;
import oz.client.data.BaseDataSource;
import oz.client.render.Canvas;
import oz.error.InvalidStateException;
import oz.d.sinks.impl.LayoutSink;
import oz.d.sinks.DataSink;

import java.io.IOException;

public class ChunkGenerator extends LayoutSink
{
    public ReportEngine block = null;
    /**
     * Zero or less turns off the batching loop, so only page 0 is passed on and finish is not
     * called here.
     */
    public int batchSize = 0;
    /**
     * A negative rate turns off the extra last page; ratio scales the remaining row count for that
     * test.
     */
    public double rate = -1.0;
    public double ratio = 0.0;
    public int lastIndex = 0;
    public BaseDataSource reader;
    public int count = 0;

    public ChunkGenerator(DataSink sink, Canvas canvas)
    {
        super(sink, canvas);
    }

    @Override
    public void accept(ObjectArray pages, int pageNo, boolean flag1, boolean flag2)
    {
        if (pageNo == 0)
        {
            super.accept(pages, pageNo, flag1, flag2);
            // With batching on and flag2 set, page 0 is passed on but no further pages are made
            // and finish is not called.
            if (this.batchSize > 0) 
            {
                if (flag2)
                {
                    return;
                }
                // Counting starts one row before the number of distinct values in column 0.
                // lastIndex keeps this start row only.
                int row = this.reader.countDistinct(0) - 1;
                int exhausted = 0;

                this.lastIndex = row;
                int nextPage = 1;
                // The loop also ends when the report reports itself loaded, and finish is called
                // either way.
                while ((this.block != null) && (!this.block.reportLoaded))
                {
                    int available;
                    synchronized (this.block.renderLock)
                    {
                        try
                        {
                            available = this.reader.getLoadedRowCount(0);
                            // A negative loaded count means loading has ended, so the total row
                            // count is read instead and the loop ends on its next short batch.
                            if (available < 0)
                            {
                                exhausted = 1;
                                available = this.reader.getRowCountAt(0);
                            }
                        } catch (IOException e) {
                            throw new DataStreamException(e);
                        }
                    }
                    // Example: batchSize 100, start row 99, 250 rows loaded: 151 is more than 100,
                    // so page 1 is added and row becomes 199. Then 51 is not more than 100, so the
                    // loop waits or ends.
                    if (available - row > this.batchSize)
                    {
                        row += this.batchSize;
                        ObjectArray pageArray = new ObjectArray(ShapePage.class);
                        ShapePage page = new ShapePage(this.block.getReport(), this.block, ((ReportLayout)this.block.getLayouts().get(0)).getPageFormat(), false);
                        pageArray.add(page);
                        page.setHidden(true);
                        page.setLoaded(true);
                        super.accept(pageArray, nextPage++, flag1, flag2);
                    } else {
                        if (exhausted == 0)
                        {
                            try { Thread.sleep(50L); } catch (InterruptedException e) {  }
                        }
                        else
                        {
                            // At the end, an extra page is added first when the remaining rows
                            // times ratio go over rate. Example: 51 rows left, ratio 0.5, rate 10:
                            // 25.5 > 10, so two pages are added before the loop ends.
                            if ((this.rate >= 0.0D) && (this.rate < (available - row) * this.ratio))
                            {
                                ObjectArray pageArray = new ObjectArray(ShapePage.class);
                                ShapePage page = new ShapePage(this.block.getReport(), this.block, ((ReportLayout)this.block.getLayouts().get(0)).getPageFormat(), false);
                                pageArray.add(page);
                                page.setHidden(true);
                                page.setLoaded(true);
                                super.accept(pageArray, nextPage++, flag1, flag2);
                            }
                            ObjectArray pageArray = new ObjectArray(ShapePage.class);
                            ShapePage page = new ShapePage(this.block.getReport(), this.block, ((ReportLayout)this.block.getLayouts().get(0)).getPageFormat(), false);
                            pageArray.add(page);
                            page.setHidden(true);
                            page.setLoaded(true);
                            super.accept(pageArray, nextPage++, flag1, flag2);
                            break;
                        }
                    }
                }
                super.finish();
            }
            return;
        }
        throw new InvalidStateException();
    }
}
