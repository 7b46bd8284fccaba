/*
 * Gives row-by-row access to fields stored as spans (offset and count) in a stream that may still
 * be filling. addEntry appends a span and counts it, and setClosed marks the end and fixes
 * baseCount. Until the close, the query methods poll with short sleeps for more rows and throw
 * DataModuleException if the column is locked. Rows are 1-based, so row n uses span n-1. fillRow
 * takes a row's values from an inserted row first, then from an updated row, and otherwise from
 * the stream via readBlock.
 */
package oz.datamodule.field;

import common.io.CJDataOutputStream;
import common.io.DataStreamException;

import java.io.IOException;
import java.util.Vector;

import collections.Disposable;
import collections.Entry;
import collections.ObjectArray;
import oz.datamodule.DataModuleException;
import oz.storage.cache.Span;
import oz.e.stream.DataWriter;

public class BufferedRows extends Column implements Disposable
{

    /**
     * Set by the first addEntry; hasSize waits on it.
     */
    private boolean ready;

    protected void fillRow(int index, ObjectArray fields)
    {
        // Insertions are looked up by the caller's index before adjustIndex. Each inserted cell
        // fills the field at the same position: null cells through reset(true), the others through
        // setText.
        if (insertions != null && insertions.containsKey(index))
        {
            NumberedList list = (NumberedList)insertions.get(index);
            int j = 0;
            for (int i = 0, L = fields.length(); i < L; i++)
            {
                BaseField bufferedNullableString = (BaseField)fields.getAt(i);
                ValueBase cell = (ValueBase)list.list.get(j++);
                if (cell.isNull())
                    bufferedNullableString.reset(true);
                else
                    bufferedNullableString.setText(cell.getText());
            }

        } else
        {
            // Updates and stream reads use the adjusted index; only the first ObjectArray stored
            // for an updated row is used.
            index = adjustIndex(index);
            ObjectArray updateFields = updates != null ? (ObjectArray)updates.get(index) : null;
            if (updateFields != null)
            {
                for (int p = 0, nFields = fields.length(); p < nFields; p++)
                {
                    BaseField fieldContainer = (BaseField)fields.getAt(p);
                    ValueBase cell = (ValueBase)((ObjectArray)updateFields.get(0)).get(p);
                    if (cell.isNull())
                        fieldContainer.reset(true);
                    else
                        fieldContainer.setText(cell.toString());
                }

            } else
            {
                readBlock(index, fields);
            }
        }
    }

    public void readBlock(int nIndex, ObjectArray fields)
    {
        // Called for its wait: it returns once the row exists or the rows are closed, and the
        // range check below then rejects an index that is still out of range.
        isValidIndex(nIndex);
        int nFields = fields.length();
        do
        {
            if (nIndex > entries.size() || nIndex <= 0)
            {
                String msg = String.format("nIndex is negative or too large.: index = %d", new Object[] {
                    Integer.valueOf(nIndex)
                });
                throw new DataModuleException(msg);
            }
            Span span = (Span)entries.get(nIndex - 1);
            try
            {
                do
                {
                    // A lock ends the wait with the error held in errorHandler.
                    if (isLocked())
                        throw new DataModuleException(errorHandler, errorHandler.GetErrorMessageSuper());
                    int nOffset = span.getOffset();
                    int length = span.getCount();
                    // A negative offset or count is waited out in 50 ms steps; after that, seeking
                    // is retried every 8 ms until trySeek succeeds.
                    if (nOffset < 0 || length < 0)
                    {
                        try
                        {
                            Thread.sleep(50L);
                        }
                        catch(Exception e) { }          
                        continue;
                    }
                     
                    if(converter.trySeek(nOffset,length))
                    	break;
                    try
                    {
                         Thread.sleep(8L);
                         continue;
                    }
                    catch(Exception e) { } 
                } while (true);
                Object previous = null;
                // Fields read their values in order from the converter positioned at the span.
                for (int i = 0; i < nFields; i++)
                {
                    BaseField bufferedNullableString = (BaseField)fields.getAt(i);
                    bufferedNullableString.readFrom(converter);
                }

                return;
            }
            catch(DataStreamException ex)
            {
                throw new DataModuleException(ex.GetErrorMessageSuper());
            }

        } while (true);
    }
    protected DataWriter writer;
    private boolean closed;

    public BufferedRows()
    {
        entries = new Vector();
        count = 0;
        closed = false;
        ready = false;
    }

    @Override
    protected void finalize()
        throws Throwable
    {
        dispose();
        super.finalize();
    }

    /**
     * Runs at most once, guarded by disposed; finalize calls it as well.
     */
    public void dispose()
    {
        if (!disposed)
        {
            flushWriter();
            writer = null;
            disposed = true;
        }
    }
    protected boolean disposed = false;
    /**
     * Number of spans added so far; while the rows are open, it is compared with the adjusted
     * index.
     */
    private int count;
 

	public void flushWriter()
	{
		// An IOException from flush is rethrown unchecked as DataStreamException.
		if (this.writer != null) 
		{
			try
			{
				this.writer.flush();
			}catch (IOException e)
			{
                throw new DataStreamException(e);
            }
		}
	}

	@Override
	public void addEntry(int offset, int count)
	{
		// Span takes the count before the offset.
		Span _span =  new Span(count, offset);
		if(this.entries == null )
        	 this.entries = new Vector();
        this.entries.add(_span);
        this.ready = true;
        this.count++;

    }
	public void setClosed(boolean value)
	{
		// baseCount is taken from the span list on every call, before closed is set; once the rows
		// are closed, the end checks compare against it instead of count.
		this.baseCount = (this.entries == null) ? 0 : this.entries.size();
		this.closed = value;
		if(this.closed && (writer != null))
		{
			try
			{
				writer.close();
			}catch(IOException e)
			{
                throw new DataStreamException(e);
            }
		}
	}

    // Waits until the rows are complete before writing them out
    @Override
    public void writeTo(CJDataOutputStream out) throws IOException
    {
        // Polls every 10 ms until setClosed(true), so all rows are in before super.writeTo runs.
        if(this.closed == false)
        {
            while( this.closed == false)
            {
                if (this.locked)
                    throw new DataModuleException(errorHandler.GetErrorMessageSuper());
                try
                {
                    Thread.sleep(10);//milliseconds
                }
                catch (Exception exception)
                {}
            }
        }
        super.writeTo(out);
	}

    @Override
    public boolean hasSize()
    {
        // Returns true once a row has been added; if the rows close with none, it returns false.
        while (!closed && !ready)
        {
            if (locked)
                throw new DataModuleException(errorHandler.GetErrorMessageSuper());
            try
            {
                Thread.sleep(20L);
            }
            catch(InterruptedException e) { }
        }
        return ready;
    }

    @Override
    public boolean isAfterEnd(int index)
    {
        if(this.insertions != null)
        {
            if(insertions.containsKey(index))
                return false;
        }
        index = adjustIndex(index);
        if(closed)
            return index > baseCount;
        // Example: with count 3, an adjusted index of 5 waits while the rows are open. A close
        // with baseCount 4 then gives true, while two more spans give false.
        if (index <= count)
            return false;
        while (index > count)
        {
            if (closed)
                return index > baseCount;
            if (locked)
                throw new DataModuleException(errorHandler.GetErrorMessageSuper());
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException interruptedexception) { }
        }
        return false;
    }

    @Override
    public boolean isAtOrAfterEnd(int index)
    {
        if(insertions  != null)
        {
            if(insertions.containsKey(index))
            {
                {
                    // For an inserted row whose stored value is null, the check moves on to the
                    // next index.
                    Entry entry = insertions.getEntry(index);
                    if(entry.getValue() != null)
                        return false;
                    index++;
                }
            }
        }
        index = adjustIndex(index);
        if(closed)
            return index >= baseCount;
        if (index < count)
            return false;
        while (index >= count)
        {
            if (closed)
                return index >= baseCount;
            if (locked)
                throw new DataModuleException(errorHandler.GetErrorMessageSuper());
            try {
                Thread.sleep(20);
            }
            catch (Exception exception) { }
        }
        return false;
    }

    @Override
    public boolean tryReplace(int index, ObjectArray fields)
    {
        // Index 0 or below, or a row past the end, gives false; otherwise the fields are filled
        // when given, and true is returned.
        if(index <= 0)
            return false;
        if(isAfterEnd(index))
            return false;
        if(fields != null)
            fillRow(index, fields);
        return true;
    }

    public boolean isValidIndex(int nIndex)
    {
        if(nIndex <= 0)
            return false;
        if(closed)
            return nIndex <= baseCount;
        if (nIndex <= count)
           return true;
        while (nIndex > count)
        {
            if (closed)
                return nIndex <= baseCount;
            if (locked)
                throw new DataModuleException(errorHandler.GetErrorMessageSuper());
            try {
               Thread.sleep(20);
            }
            catch (Exception exception) { }
        }
        return false;
    }

    @Override
    public int getBaseCount()
    {
        // Waits for setClosed(true), polling every 10 ms, so the count returned is final.
        while(this.closed == false)
        {
            if (locked)
                throw new DataModuleException(errorHandler.GetErrorMessageSuper());
            try {
                Thread.sleep(10);
            }
            catch (InterruptedException interruptedexception) { }
        }
        return baseCount;
    }

    @Override
    public int queryIndex()
    {
        // Gives -1 once closed, otherwise the number of spans added so far.
        return closed ? -1 : count;
    }

}
