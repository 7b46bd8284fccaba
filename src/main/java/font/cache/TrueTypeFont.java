/*
 * Reads a TrueType font, either a whole file or one entry of a font collection, from the inherited
 * table stream. It fills the members from the head, maxp, hhea, cmap, hmtx, loca, name and OS/2
 * data, and can write out a reduced font that keeps only the glyphs marked as used. Callers load
 * with loadSingleFont or loadFontAt; openFont and forEachFont only read naming data into FontSpec
 * objects and then dispose the instance. After loading, useChar, useGlyph and getAdvance mark
 * glyphs in glyfLayout.bytes, with composite parts marked too, and loadStream then writes the
 * font. Metrics become thousandths of an em by multiplying by 1000 and dividing by
 * headTable.pitch.
 */
package font.cache;

import app.error.AppError;
import collections.IntArrayList;
import collections.OZ;
import collections.ObjectArray;
import oz.client.OZRect;
import oz.export.stream.BaseStream;
import oz.export.stream.BufferStream;
import oz.export.stream.FileStream;

/**
 * <p>
 * TrueType フォントの解析と部分フォントの出力
 * </p>
 */
public class TrueTypeFont extends ManagedFontResource {
	// 出力するテーブルのタグ
	public static final byte[][] tableTags = {};

	// ///////////////////////////////////////////////////////////////////////////
	// section dynamic info
	/**
	 * TrueTypeFont open 処理
	 * @param filename TrueTypeFont ファイル名。
	 * @return フォント情報を保存する FontSpec インスタンスを返す。
	 */
	public static FontSpec openFont( String filename )
	{
		// The instance exists only to reuse the parsing code. The finally block disposes it even
		// when buildFontInfo throws, so info is returned only after a successful read.
		TrueTypeFont tthInfo = new TrueTypeFont();
		FontSpec info;
		try {
			FileStream fs = new FileStream( filename, 16 );
			tthInfo.ownsTable = true;
			tthInfo.table = fs;

			// A plain font file starts its table directory at offset 0, so no base offset is
			// needed.
			info = tthInfo.buildFontInfo( 0 );
			info.setFamilyName( filename );
		}
		finally {
			tthInfo.dispose();
		}
		return info;
	}

	/**
	 * Collection layout as read here: a four-byte tag, a font count at offset 8, then one 32-bit
	 * offset per font starting at offset 12. Font j's offset sits at 12 + 4*j; for example, j = 2
	 * reads offset 20. Each FontSpec gets index j through setSize, which is the same index
	 * loadFontAt takes as ttfEncID.
	 */
	public static void forEachFont( String filename, ObjectArray tblFonts )
	{
		TrueTypeFont tthInfo = new TrueTypeFont();

		try {
			BaseStream fs = new FileStream( filename, 16 );
			tthInfo.ownsTable = true;
			tthInfo.table = fs;

			byte[] head = new byte[4];

			fs.setPosition( 0 );
			fs.read( head, 0, 4 );
			// When the header does not match, AppError is thrown and the finally block still
			// disposes the instance.
			if( OZ.compareBytes( head, ttcHeader, 4 ) != 0 )
				throw new AppError( "INVALID_TTC_FILE" );

			fs.setPosition( 8 );
			int ttfCount = fs.readUInt32BE();

			for (int j=0; j<ttfCount; j++)
			{
				int ttfEncID = j;
				fs.setPosition( 12 + ( ttfEncID * 4 ) );
				int ttfOffset = fs.readUInt32BE();

				FontSpec info;
				// Directory offsets in a collection are relative to the whole file, so
				// buildFontInfo seeks to ttfOffset directly and nothing is rebased.
				info = tthInfo.buildFontInfo( ttfOffset );
				info.setFamilyName( filename );
				info.setSimulated( true );

				info.setSize( ttfEncID );
				tblFonts.appendIndex( info );
			}
		}
		finally {
			tthInfo.dispose();
		}
	}

	// ///////////////////////////////////////////////////////////////////////////
	// section members
	// 内部管理データ
	protected FileHeader				headTable;					// 内部保存用
	/**
	 * Holds the glyph offsets read by readLoca (numGlyphs + 1 entries), one used-flag byte per
	 * glyph, and in count the start of the glyph data, set by parseFont.
	 */
	protected GlyphTableData			glyfLayout;
	protected int 				numGlyphs;
	protected EntryTable					nameTable;
	/**
	 * One FontTableSlot per glyph, filled by readHmtx: offset holds the advance width and id holds
	 * the left side bearing, both in font units.
	 */
	protected ObjectArray				glyphs;
	/**
	 * Number of full advance/bearing pairs in hmtx, read from hhea before readHmtx runs.
	 */
	protected int 				numHMetrics;
	protected GlyphDirectory					tableDirectory;
	protected CmapSubtable								cmapTable;

	/**
	 * readOs2 rejects the font when any bit of 0x0302 is set here.
	 */
	protected int 					fsType;								// 埋め込み制限フラグ

	/**
	 * panose[0] of 1 or 4 sets bit 2 in styleFlags.
	 */
	protected byte[]				panose;						// パノース値

	protected int sTypoAscender, sTypoDescender;

	// Metrics in thousandths of the em: ascent and descent (hhea), heights of 'H' and 'x', the
	// advance of glyphs past the metrics table, the font's bounding box (head); and the style
	// flags worked out from the OS/2 and post tables.
	protected short ascender, descender, defaultAdvance;
	/**
	 * styleFlags collects 0x40000 when "Bold" is found in the full name, 0x40 for "Italic", and 2
	 * from the panose test.
	 */
	protected int capHeight, xHeight, styleFlags;
	protected OZRect bounds = new OZRect();

	// 部分フォントの指定
	protected boolean subsetMode = false;

	// 部分フォントファイルの位置
	protected int glyphOffset;
	/**
	 * Byte range of this font inside the file; in subset mode loadStreamData copies exactly this
	 * range.
	 */
	protected int glyphLength;

	public TrueTypeFont()
	{
		// 事前に宣言子を実行する
		headTable = new FileHeader();
		glyfLayout = new GlyphTableData();
		nameTable = new EntryTable();
		glyphs = new ObjectArray( FontTableSlot.class );
		tableDirectory = new GlyphDirectory();
		cmapTable = new CmapSubtable();
		panose = new byte[12];

		fullName = "";
		numGlyphs = 0;
		numHMetrics = 0;
	}

	/**
	 * The disposed flag makes repeated calls do nothing. The parsed tables are dropped before the
	 * base class disposes; glyphs and panose are kept.
	 */
	@Override
	public void dispose()
	{
		if( disposed == false )
		{
			headTable = null;
			glyfLayout = null;
			nameTable = null;
			tableDirectory = null;
			cmapTable = null;

			super.dispose();
		}	
	}

	private static final byte[] ttcHeader = OZ.toAsciiBytes( "" );

	/**
	 * The font count at offset 8 is read and ignored. glyphOffset comes from entry 12 +
	 * 4*ttfEncID, and glyphLength takes the 32-bit value that follows it.
	 */
	public void loadFontAt( String filename, int ttfEncID )
	{
		ownsTable = true;
		table = new FileStream( filename, 16 );

		byte[] head = new byte[4];

		table.setPosition( 0 );
		table.read( head, 0, 4 );
		if( OZ.compareBytes( head, ttcHeader, 4 ) != 0 )
			throw new AppError( "INVALID_TTC_FILE" );

		table.setPosition( 8 );
		table.readUInt32BE();

		table.setPosition( 12 + ( ttfEncID * 4 ) );
		glyphOffset = table.readUInt32BE();
		glyphLength = table.readUInt32BE();

		// グローバルなオフセットを参照するので、各オフセットはグローバルな値とする
		parseFont( glyphOffset );
	}

	/**
	 * The whole file is one font, so the range runs from 0 to the stream length.
	 */
	public void loadSingleFont( String filename )
	{
		ownsTable = true;
		table = new FileStream( filename, 16 );

		glyphOffset = 0;
		glyphLength = table.getLength();

		// グローバルなオフセットを参照するので、各オフセットはグローバルな値とする
		parseFont( glyphOffset );
	}

	/**
	 * Writes the font to stream; a load method must have run first, because the output is built
	 * from the parsed members.
	 */
	public void loadStream( BaseStream stream )
	{
		loadStreamData( stream );
	}

	// ///////////////////////////////////////////////////////////////////////////
	// section public method
	protected String fullName;

	public String getFullName(){ return fullName; }

	protected String customName;

	public void setCustomName( String fullName )
	{
		customName = fullName;
	}

	public String getCustomName(){ return customName; }

	// 文字のグリフを使用済みとして記録する
	public void useChar( char ch )
	{
		// 部分フォントの場合は指定されない
		if( subsetMode )
			return;

		// グリフ番号を取得する
		int glyphID = glyphIndex( ch );

		// 範囲外のグリフは無視する
		if( glyphID >= numGlyphs )
			return;

		// Characters the cmap maps at or past numGlyphs are dropped before this point; useGlyph
		// repeats the bounds check.
		useGlyph( glyphID );
	}

	/**
	 * Marks a glyph for the reduced output. Calls are ignored in subset mode and for ids outside
	 * 0..numGlyphs-1.
	 */
	public void useGlyph( int glyphID )
	{
		// 部分フォントの場合は指定されない
		if( subsetMode )
			return;

		// 範囲外のグリフは無視する
		if(( glyphID < 0 ) || ( glyphID >= numGlyphs ))
			return;

		// The flag is checked first, so each glyph's components are walked only once. This also
		// ends recursion when composites refer to each other.
		if( glyfLayout.bytes.GetAt( glyphID ) == 0 )
		{
			glyfLayout.bytes.SetAt( glyphID, (byte)1 );
			markComponents( glyphID );
		}
	}

	// 文字のアドバンス値を千分値で返す
	public short getAdvance( char ch )
	{
		// Returns defaultAdvance for ids at or past numGlyphs. Otherwise the glyph is marked used
		// as a side effect and its advance is scaled; for example, 1229 units at pitch 2048 gives
		// 1229000 / 2048 = 600 after integer division.
		int glyphID = glyphIndex( ch );

		// 範囲外のグリフは既定のアドバンス値を返す
		if( glyphID >= numGlyphs )
			return defaultAdvance;

		// 必要な文字を記録する
		useGlyph( glyphID );

		// ユニット値を千分値に変換する
		return (short)(((FontTableSlot)glyphs.getAt( glyphID )).offset * 1000 / headTable.pitch);
	}

	// 文字のグリフの外接矩形を千分値で返す
	public OZRect getGlyphBounds( char ch )
	{
		// Glyph 0 and out-of-range ids return an all-zero rectangle. This local rectangle is
		// separate from the bounds field.
		int glyphID = glyphIndex( ch );

		OZRect bounds = new OZRect( 0.0, 0.0, 0.0, 0.0 );

		// 未定義の字形と範囲外のグリフは未設定
		if(( glyphID <= 0 ) || ( glyphID >= numGlyphs ))
			return bounds;

		// With mode 0, loca stores offsets halved, so they are doubled into bytes. For example, a
		// stored 150 becomes byte 300, and the +2 skips the contour count to reach xMin.
		int flags = headTable.mode == 0 ? 2 : 1;
		int pos = glyfLayout.offsets.getAt( glyphID ) * flags;
		pos += 2; // バウンズ先頭までの位置合わせ

		table.setPosition( glyfLayout.count + pos );

		// バウンズ値を読み込み、ユニット値を千分値に変換する
		bounds.left = table.readInt16BE() * 1000 / headTable.pitch;
		// Glyph data stores xMin, yMin, xMax, yMax in that order, which map to left, bottom,
		// right, top.
		bounds.bottom = table.readInt16BE() * 1000 / headTable.pitch;
		bounds.right = table.readInt16BE() * 1000 / headTable.pitch;
		bounds.top = table.readInt16BE() * 1000 / headTable.pitch;

		return bounds;
	}

	public int glyphIndex( char ch )
	{
		return cmapTable.getGlyph( ch );
	}

	// 複合グリフの構成グリフを使用済みにする
	public void markComponents( int glyphID )
	{
		int pos = 0;

		pos = glyfLayout.offsets.getAt( glyphID );

		// Same byte-position rule as getGlyphBounds: halved offsets are doubled and then added to
		// the start of the glyph data.
		int flags = headTable.mode == 0 ? 2 : 1;
		pos *= flags;
		pos += glyfLayout.count;

		// An AppError from the seek is ignored and reading continues; any other exception ends the
		// walk.
		try {
			table.setPosition( pos );
		}
		catch( AppError oex ) {
		}
		catch( Exception ex ) {
			return; // スキップ
		}

		// 複合グリフ以外は対象外
		if( table.readInt16BE() != -1 )
			return;

		// boundary skip
		table.setPosition( table.getPosition() + 8 );

		// Each component record starts with a flag word and a glyph index. Flag 0x01 means 4
		// argument bytes instead of 2. The transform takes 2 bytes for 0x08, 4 for 0x40 and 8 for
		// 0x80. Flag 0x20 means another component follows.
		short fw = 0;
		int ref = 0;

		do {
			fw = table.readInt16BE();
			ref = table.readUInt16BE();

			// 引数の長さはフラグにより異なる
			if( ( fw & 0x01 ) != 0 )
				table.setPosition( table.getPosition() + 4 );
			else
				table.setPosition( table.getPosition() + 2 );

			if( ( fw & 0x08 ) != 0 )
				table.setPosition( table.getPosition() + 2 );
			else if( ( fw & 0x40 ) != 0 )
				table.setPosition( table.getPosition() + 4 );
			else if( ( fw & 0x80 ) != 0 )
				table.setPosition( table.getPosition() + 8 );

			// 参照先グリフを使用済みにする（入れ子の複合グリフの構成グリフも含む）
			if(( ref > 0 ) && ( ref < numGlyphs ))
			{
				// useGlyph may recurse and move the stream, so the position is saved and restored
				// before the next component is read.
				int next = table.getPosition();
				useGlyph( ref );
				table.setPosition( next );
			}
		} while( ( fw & 0x20 ) != 0 ); // 後続コンポーネントあり
	}

	// ///////////////////////////////////////////////////////////////////////////
	// section protected method

	protected FontSpec buildFontInfo( int tableOffset )
	{
		// Reads only the directory and the naming data; no metrics or glyph tables are parsed.
		table.setPosition( tableOffset );
		tableDirectory.read( table );

		return readNameInfo();
	}

	/**
	 * The order of the reads matters. readHead supplies pitch and mode for every later step,
	 * readMaxp supplies numGlyphs and readHhea supplies numHMetrics before readHmtx and readLoca
	 * size their arrays. glyfLayout.count must be set before the 'H' and 'x' bounds are read.
	 */
	protected void parseFont( int tableOffset )
	{
		TableRecord slot;

		table.setPosition( tableOffset );
		tableDirectory.read( table );

		slot = findTable( "" );

		// A match on this first lookup puts the font in subset mode: glyph marking is disabled, a
		// missing loca is tolerated and loadStreamData copies the original bytes.
		if( slot != null )
			subsetMode = true;

		readHead();
		readMaxp();
		readHhea();

		readCmapTable();
		readHmtx();

		readLoca();

		readNameTable();
		readOs2();

		slot = findTable( "" );

		if( slot != null )
		{
			// Glyph positions are computed from this table's offset, so it must be stored before
			// getGlyphBounds runs below.
			glyfLayout.count = slot.tableOffset;

			// グリフ群の状態指標を計測する
			capHeight = (int)getGlyphBounds( 'H' ).top;
			xHeight = (int)getGlyphBounds( 'x' ).top;

			// デフォルトのアドバンス値を 'notdef' から 1/1000 単位で算出する
			defaultAdvance = (short)(((FontTableSlot)glyphs.getAt( 0 )).offset * 1000 / headTable.pitch);

			// ストリームレイアウトは呼び出し前との互換をとる
			table.setPosition( tableOffset );
		}
		else if( subsetMode == false )
			throw new AppError( "TTF_MISSING_TABLE: glyf" );
	}

	protected void loadStreamData( BaseStream stream )
	{
		// 部分フォントの場合は内容のそのままとする
		if( subsetMode )
		{
			stream.copyFrom( table, glyphOffset, glyphLength );
			return;
		}

		// Thirteen output tables. The directory therefore takes 12 + 13 * 16 = 220 = 0xDC bytes,
		// which is the value added to every table offset below.
		TableRecord[] header = new TableRecord[13];
		for (int i=0; i<header.length; i++)
		{
			header[i] = new TableRecord();
		}

		IntArrayList glyfOffsets = new IntArrayList();
		TableRecord slot;
		BaseStream tableData;

		int headOffset = 0;
		int last = 0;
		int segLength = 0;
		int align;

		tableDirectory.write( stream );

		tableData = new BufferStream();
		last = 0;

		// テーブルディレクトリ分のオフセット
		align = 0xDC;
		// numGlyphs + 1 entries, because the last one marks the end of the final glyph.
		glyfOffsets.setSize( numGlyphs + 1 );

		for( int i = 0; i < header.length; i++ )
		{
			slot = findTableTag( tableTags[i] );
			if( slot == null )
			{	// 存在しないテーブルは飛ばす
				continue;
			}

			table.setPosition( slot.tableOffset );
			segLength = slot.tableLength;

			last = tableData.getLength();

			// The loca branch writes glyfOffsets, which only writeGlyfTable fills, so the glyph
			// table must come before loca in tableTags.
			if( OZ.compareBytes( slot.tag, OZ.toAsciiBytes( "head" ), 4 ) == 0 )
			{
				headOffset = headTable.write( tableData );
			}
			else if( OZ.compareBytes( slot.tag, OZ.toAsciiBytes( "" ), 4 ) == 0 )
			{
				writeGlyfTable( glyfOffsets, tableData );
			}
			else if( OZ.compareBytes( slot.tag, OZ.toAsciiBytes( "loca" ), 4 ) == 0 )
			{
				// The rebuilt offsets keep the source's short (mode 0) or long format, so the
				// copied head table still matches them.
				if( headTable.mode == 0 )
				{
					for (int k=0; k<=numGlyphs; k++)
					{
						tableData.writeInt16BE(glyfOffsets.getAt( k ));
					}
				}
				else
				{
					for (int k=0; k<=numGlyphs; k++)
					{
						tableData.writeInt32BE(glyfOffsets.getAt( k ));
					}
				}
			}
			else if( OZ.compareBytes( slot.tag, OZ.toAsciiBytes( "name" ), 4 ) == 0 )
			{
				writeNameTable( tableData );
			}
			else
			{
				// その他のテーブルはそのまま複写する
				byte[] segBuffer = new byte[ 4 * 1 ];
				// Copies whole 4-byte chunks while more than 4 bytes remain, then the last 1 to 4
				// bytes. For example, length 10 gives two chunks and then 2 bytes, and length 8
				// gives one chunk and then 4 bytes.
				for (; segLength > 4; segLength -= 4 )
				{
					table.read( segBuffer, 0, 4 );
					tableData.write( segBuffer, 0, 4 );
				}

				// ４以下の残りを書き込む
				table.read( segBuffer, 0, segLength );
				tableData.write( segBuffer, 0, segLength );
			}

			// Offsets here are relative to the start of tableData; the directory size is added
			// when the entries are written.
			header[i].tableOffset = last;

			int packLength = tableData.getLength();
			header[i].tableLength = packLength - last;
		}

		for( int i = 0; i < header.length; i++ )
		{
			slot = header[i];
			segLength = slot.tableLength;

			tableData.setPosition( slot.tableOffset );

			// チェックサムを計算する
			slot.checksum = 0L;

			// The checksum sums the table as big-endian words, with a final shorter word when
			// needed. For example, length 6 is read as 4 bytes and then 2 bytes.
			while( segLength > 0 )
			{
				int wordBytes = segLength > 4 ? 4 : segLength;

				int uval = 0;
				try {
					uval = tableData.readUInt32N( wordBytes );
				}
				catch( AppError oex ) {
					break; // テーブルの終端に到達した
				}
				slot.checksum += uval;

				segLength -= wordBytes;
			}

			// テーブルディレクトリセグメント TTF
			try {
				stream.write( tableTags[i], 0, 4 );
				// Only the low 32 bits of the long sum are written.
				stream.writeInt32BE((int)( slot.checksum & 0x00000000FFFFFFFF ));
				slot.tableOffset += align;
				stream.writeInt32BE(slot.tableOffset);
				stream.writeInt32BE(slot.tableLength);
			}
			catch( AppError oex ) {
				// 発行しない
			}
			catch( Exception ex ) {
				break;
			}
		}

		try
		{
			tableData.setPosition( headOffset );
		}
		catch( Exception ex )
		{
			// 発行しない
		}

		// The table data follows the directory, matching the 0xDC offset added to each entry.
		stream.copyFrom( tableData, 0, tableData.getLength() );

		tableData.dispose();
	}

	protected TableRecord findTable( String tag )
	{
		return findTableTag( OZ.toAsciiBytes( tag ) );
	}

	/**
	 * Linear scan of the directory; returns the first record whose four-byte tag matches, or null.
	 */
	protected TableRecord findTableTag( byte[] tag )
	{
		TableRecord slot = null;

		// テーブルディレクトリは先頭から順に配されている
		for (int i = 0; i < tableDirectory.recordCount; i++)
		{
			slot = (TableRecord)tableDirectory.records.getAt( i );
			if(OZ.compareBytes( slot.tag, tag, 4 ) == 0)
				return slot;
		}

		return null;
	}

	/**
	 * Rebuilds the glyph data with only used glyphs. An unused glyph gets the end of the previous
	 * kept glyph as its offset, which gives it zero length. In mode 0 the offsets are halved and
	 * the stored lengths doubled. For example, if glyph 0 is kept with 100 bytes, glyph 1 is
	 * unused and glyph 2 is kept, the offsets are 0, 50, 50.
	 */
	protected void writeGlyfTable( IntArrayList glyfOffsets, BaseStream tableData )
	{
		int last = 0;
		int segLength = 0;
		byte[] segArray;

		int start = tableData.getLength();

		for (int i = 0; i < numGlyphs; i++)
		{
			segArray = new byte[ 4 * 1024 ];
			if( glyfLayout.bytes.GetAt( i ) != 1 )
			{
				glyfOffsets.put( i, last ); // 未使用グリフは直前の終端を指す
				continue;
			}

			int segOffset = glyfLayout.offsets.getAt( i );
			segLength = glyfLayout.offsets.getAt( i + 1 ) - segOffset;

			glyfOffsets.put( i, tableData.getLength() - start );

			if( headTable.mode == 0 )
			{
				glyfOffsets.set( i, glyfOffsets.get( i ) / 2 );
				segLength *= 2;
			}

			int flags = headTable.mode == 0 ? 2 : 1;
			segOffset *= flags;

			// glyf テーブル先頭からの位置に変換する
			segOffset += glyfLayout.count;

			table.setPosition( segOffset );
			while( segLength > 0)
			{
				int len = segLength > ( 4 * 1024 ) ? ( 4 * 1024 ) : segLength;
				// The buffer is zeroed before each read, so a short read leaves zeros rather than
				// stale bytes.
				OZ.fillBytes( segArray, (byte)0, 0, len );
				table.read( segArray, 0, len );
				tableData.write( segArray, 0, len );

				segLength -= len;
			}

			last = tableData.getLength() - start;
			if( headTable.mode == 0 )
				last /= 2;
		}

		// 終端オフセットを設定する
		glyfOffsets.put( numGlyphs, last );
	}

	/**
	 * Writes the name header and one six-field record per entry into tableData, and collects the
	 * strings in dest, which is appended after all records. nameTable.flags is the offset added
	 * between the table start and each record's own offset.
	 */
	protected void writeNameTable( BaseStream tableData )
	{
		TableRecord slot = findTable( "name" );
		BufferStream dest;
		NameRecord record;
		byte[] segArray;

		int last = 0;
		int segLength = 0;
		int segOffset = 0;

		dest = new BufferStream();

		nameTable.write( tableData );

		for (int i = 0; i < nameTable.count; i++)
		{
			record = (NameRecord)nameTable.entries.getAt( i );

			segLength = record.length;

			segArray = new byte[ 4 * 1024 ];

			// ストリームオフセットを算定する
			segOffset = slot.tableOffset + nameTable.flags + record.offset;
			last = dest.getLength();

			// 独自名が指定されていれば名称を追記する
			if(OZ.isEmptyString( customName ) == false){
			// With a custom name, name IDs 1 and 4 get the custom bytes written before the
			// original string, and the record length grows by their size. For example, "Foo" on
			// platform 3 adds 6 UTF-16BE bytes, so a 20-byte name is written as 26.
			if( record.nameId == 1 || record.nameId == 4 )
			{
				if( record.platformId == 0 || record.platformId == 3 )
				{
					// UnicodeBigUnmarked
					try {
						byte[] buffer = customName.getBytes( "UnicodeBigUnmarked" );
						int length = buffer.length;
						dest.write( buffer, 0, length );
						segLength += length;
					}
					catch( java.io.UnsupportedEncodingException oex ) {
					}
				} else {
					byte[] buffer = OZ.toAsciiBytes( customName );
					int length = buffer.length;
					dest.write( buffer, 0, length );
					segLength += length;
				}
			}
			}

			tableData.writeInt16BE(record.platformId);
			tableData.writeInt16BE(record.encodingId);
			tableData.writeInt16BE(record.languageId);
			tableData.writeInt16BE(record.nameId);
			tableData.writeInt16BE(segLength);
			tableData.writeInt16BE(last);

			table.setPosition( segOffset );
			// Reset to the original length, because only the original string is copied from the
			// source.
			segLength = record.length;
			while( segLength > 0)
			{
				int len = segLength > ( 4 * 1024 ) ? ( 4 * 1024 ) : segLength;
				table.read( segArray, 0, len );

				// トランスポート(dest)に書き込む
				dest.write( segArray, 0, len );

				segLength -= len;
			}
		}

		// トランスポート(dest)を保存する
		tableData.copyFrom( dest, 0, dest.getLength() );
	}

	protected void readHead()
	{
		TableRecord slot = findTable( "head" );

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: head" );

		table.setPosition( slot.tableOffset );
		headTable.read( table );

		// ユニット値を千分で取得する
		bounds.left = headTable.minX * 1000 / headTable.pitch;
		bounds.bottom = headTable.minY * 1000 / headTable.pitch;
		bounds.right = headTable.maxX * 1000 / headTable.pitch;
		bounds.top = headTable.maxY * 1000 / headTable.pitch;
	}

	protected void readMaxp()
	{
		TableRecord slot = findTable( "maxp" );

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: maxp" );

		// numGlyphs follows the 4-byte version field.
		table.setPosition( slot.tableOffset + 4 );
		numGlyphs = table.readUInt16BE();
	}

	protected void readHhea()
	{
		TableRecord slot = findTable( "hhea" );

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: hhea" );

		// 寸法の維持に必要な情報を取得する
		table.setPosition( slot.tableOffset + 4 );

		// ユニット値を千分値に変換する
		ascender = table.readInt16BE();
		// Ascender sits at offset 4 and descender at offset 6. For example, 1854 units at pitch
		// 2048 gives 905.
		ascender = (short)(ascender * 1000 / headTable.pitch);

		descender = table.readInt16BE();
		descender = (short)(descender * 1000 / headTable.pitch);

		// hmtx テーブルの情報を取得する
		table.setPosition( slot.tableOffset + 34 );
		// The count of full metric pairs is at offset 34 of hhea.
		numHMetrics = table.readUInt16BE();
	}

	protected void readCmapTable()
	{
		TableRecord slot = findTable( "cmap" );
		table.setPosition( slot.tableOffset );
		readCmap( table, cmapTable );
	}

	protected void readCmap( BaseStream stream, CmapSubtable entry )
	{
		// The table's start is taken from the directory, and subtable offsets are added to it.
		TableRecord slot = findTable( "cmap" );

		int version = 0;
		int numRecords = 0;
		int offset = 0;

		int i = 0;

		int format0Offset = 0;
		int format4Offset = 0;

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: cmap" );

		// テーブル先頭にはバージョンが記録されている
		version = stream.readUInt16BE();
		if( version != 0 )
			throw new AppError( "TTF_INVALID_FOMAT: CMap version" );

		// number of encoding records
		numRecords = stream.readUInt16BE();

		for (i = 0; i < numRecords; i++)
		{
			int pID = stream.readUInt16BE();
			int eID = stream.readUInt16BE();

			offset = stream.readUInt32BE();

			int pos = stream.getPosition();
			if( pos < 0 )
				throw new AppError( "TTF_INVALID_FOMAT: CMap" );

			stream.setPosition( slot.tableOffset + offset );

			// サブテーブルのフォーマットを取得する
			int format = stream.readUInt16BE();

			// The first platform 3 / encoding 1 subtable in format 4 ends the scan. For platform 1
			// / encoding 0 in format 0, the last one found is kept as the fallback. An offset of 0
			// counts as not found.
			if(( pID == 3 )&&( eID == 1 )&&( format == 4 ))
			{
				format4Offset = offset;
				break;
			}
			if(( pID == 1 )&&( eID == 0 )&&( format == 0 ))
				format0Offset = offset;

			// 入力ストリームを復元する
			stream.setPosition( pos );
		}

		if( format4Offset != 0 )
		{
			// Windows Unicode のサブテーブルを優先する
			entry.parseFormat4( stream, slot.tableOffset + format4Offset );
			return;
		}

		if( format0Offset == 0 )
			throw new AppError( "TTF_INVALID_FOMAT: cannot found target cmap" );
		entry.parseFormat0( stream, slot.tableOffset + format0Offset );
	}

	/**
	 * The first numHMetrics glyphs read advance and bearing pairs; the rest read only a bearing
	 * and take the last advance. For example, with 5 glyphs and 3 pairs, glyphs 3 and 4 reuse
	 * glyph 2's advance. With no pairs, the advance stays 0.
	 */
	protected void readHmtx()
	{
		TableRecord slot = findTable( "" );
		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: hmtx" );

		int idx;
		int advance = 0;          // 最後に読んだアドバンス値

		// テーブル開始位置に入力ポインタを移動する
		table.setPosition( slot.tableOffset );

		// グリフ数分のスロットを用意する
		glyphs.grow( numGlyphs );
		for (int i=0; i<numGlyphs; i++)
			glyphs.set( i, new FontTableSlot() );
		glyphs.grow( numGlyphs );

		// longHorMetrics: numHMetrics の配列を読む
		for (idx = 0; ( idx < numHMetrics ) && ( idx < numGlyphs ); idx++)
		{
			FontTableSlot slotval = (FontTableSlot)glyphs.getAt( idx );
			slotval.offset = table.readUInt16BE();		// アドバンス
			slotval.id = table.readInt16BE();	// isb
			advance = slotval.offset;
		}

		// 残りのグリフは最後のアドバンス値を引き継ぐ
		while( idx < numGlyphs )
		{
			FontTableSlot slotval = (FontTableSlot)glyphs.getAt( idx );
			slotval.offset = advance;		// アドバンス
			slotval.id = table.readInt16BE();	// isb
			idx++;
		}
	}

	protected void readLoca()
	{
		TableRecord slot = findTable( "loca" );

		if( slot == null )
		{
			// 部分フォントの場合は存在しない
			if( subsetMode )
				return;
			// フルフォントでは絶対的に必要
			throw new AppError( "TTF_MISSING_TABLE: loca" );
		}

		table.setPosition( slot.tableOffset );

		// All numGlyphs + 1 offsets are cleared and every used flag reset, so an earlier load
		// leaves no marks.
		glyfLayout.offsets.setSize( numGlyphs + 1 );
		for( int i = 0; i < glyfLayout.offsets.count(); i++ )
			glyfLayout.offsets.put( i, 0 );

		glyfLayout.bytes.SetCount( numGlyphs );
		for( int i = 0; i < glyfLayout.bytes.GetCount(); i++ )
			glyfLayout.bytes.SetAt( i, (byte)0 );

		// 0 は ｢notdef｣ なので、常に有効とする
		glyfLayout.bytes.SetAt( 0, (byte)1 );

		if( headTable.mode == 0 )
		{	// short Offset
			for (int i = 0; i <= numGlyphs; i++)
			{
				glyfLayout.offsets.put( i, table.readUInt16BE() );
			}
		}
		else
		{
			for( int i = 0; i <= numGlyphs; i++ )
			{
				glyfLayout.offsets.put( i, table.readUInt32BE() );
			}
		}
	}

	/**
	 * Later matching records overwrite earlier ones. A name ID 6 record and a name ID 2 record
	 * must each be found in the single-byte or the UTF-16 form, otherwise AppError is thrown.
	 */
	protected void readNameTable()
	{
		// ネーミングテーブルを取得する
		TableRecord slot = findTable( "name" );
		NameRecord record;

		int i;
		int off;
		String styleName;

		int tblOff = 0;
		int tblFmly = 0;
		int utblOff = 0;
		int utblFmly = 0;
		int tblLen = 0;
		int tblFmlyLen = 0;
		int utblLen = 0;
		int utblFmlyLen = 0;

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: name" );

		// レコードテーブル先頭へシークする
		table.setPosition( slot.tableOffset );

		// 先頭テーブルを読み込む
		nameTable.read( table );

		for (i = 0; i < nameTable.count; i++)
		{
			record = (NameRecord)nameTable.entries.getAt( i );
			record.read( table );

			//
			// PostScript ネーム:PostScript
			//
			if(( record.platformId == 1 )&&( record.encodingId == 0 )&&( record.nameId == 6 ))
			{
				tblOff = slot.tableOffset + record.offset + nameTable.flags;
				tblLen = record.length;
			}

			//
			// サブファミリ名
			//
			if(( record.platformId == 1 )&&( record.encodingId == 0 )&&( record.nameId == 2 ))
			{
				tblFmly = slot.tableOffset + record.offset + nameTable.flags;
				tblFmlyLen = record.length;
			}

			//
			// PostScript ネーム:Unicode
			//
			if(( record.platformId == 3 )&&( record.encodingId == 1 )&&( record.nameId == 6 )
			&& ( record.languageId == 1033 ))
			{
				utblOff = slot.tableOffset + record.offset + nameTable.flags;
				utblLen = record.length;
			}

			//
			// サブファミリ名:Unicode
			//
			if(( record.platformId == 3 )&&( record.encodingId == 1 )&&( record.nameId == 2 )
			&& ( record.languageId == 1033 ))
			{
				utblFmly = slot.tableOffset + record.offset + nameTable.flags;
				utblFmlyLen = record.length;
			}
		}

		if((( tblOff == 0 ) && ( utblOff == 0 ))
		|| (( tblFmly == 0 ) && ( utblFmly == 0 )))
			throw new AppError( "TTF_INVALID_FOMAT: name offset" );

		// フォント名が Unicode のとき、サイズ注意
		if(( tblLen == 0 ) && ( utblLen > 0 ))
		{
			// UTF-16 lengths are halved and rounded up for the size check; for example, 21 bytes
			// counts as 11.
			tblLen = utblLen / 2;
			tblLen += utblLen % 2;
		}

		if(( tblFmlyLen == 0 ) && ( utblFmlyLen > 0 ))
		{
			tblFmlyLen = utblFmlyLen / 2;
			tblFmlyLen += utblFmlyLen % 2;
		}

		// 以降の処理では１２８文字長以下の名称のみを対象とする
		if((tblLen + tblFmlyLen + 8) > 127)
			throw new AppError( "TTF_INVALID_FOMAT: name len" );

		// ANSI のときだけ直接参照する
		if( tblOff != 0 )
			fullName = readAsciiName( tblOff, tblLen );
		else
			fullName = readUnicodeName( utblOff, utblLen );

		// フォント名が Regular 以外のときは追加する
		if( tblFmly != 0 )
			styleName = readAsciiName( tblFmly, tblFmlyLen );
		else
			styleName = readUnicodeName( utblFmly, utblFmlyLen );
		// Any style other than "Regular" is appended after a comma. The Bold and Italic searches
		// start at index tblFmlyLen of the combined name.
		if( OZ.compareStrings( styleName, "Regular" ) != 0 )
		{
			fullName += ',';
			fullName += styleName;

			// スタイル名から太字・斜体を判定する
			off = fullName.indexOf( "Bold", tblFmlyLen );
			if( off > -1 )
				styleFlags |= 0x40000;

			off = fullName.indexOf( "Italic", tblFmlyLen );
			if( off > -1 )
				styleFlags |= 0x40;
		}
	}

	protected void readOs2()
	{
		TableRecord slot = findTable( "" );

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: OS/2" );

		// 埋め込み制限フラグを確認する
		table.setPosition( slot.tableOffset + 8 );
		fsType = table.readUInt16BE();
		if(( fsType & 0x0302 ) != 0 )
			throw new AppError( "TTF_CANNOT_EMBEDDING_FONT" );

		table.setPosition( slot.tableOffset + 32 );
		table.read( panose, 0, 12 ); // 十二バイト
		if(( panose[0] == 1 )||( panose[0] == 4 ))
			styleFlags |= 2;

		// After the 12 panose bytes, the position is 44; skipping 78 bytes places the two 32-bit
		// reads at offset 122.
		table.setPosition( table.getPosition() + 78 );

		sTypoAscender = table.readUInt32BE();
		sTypoDescender = table.readUInt32BE();
	}

	/**
	 * Same record search as readNameTable, but without the length limit. It also fills a FontSpec
	 * with every name ID 1 string keyed by language, sets the file name to the name before any
	 * style suffix, and sets bold, italic and light flags.
	 */
	protected FontSpec readNameInfo()
	{
		FontSpec info = new FontSpec();

		// ネーミングテーブルを取得する
		TableRecord slot = findTable( "name" );
		NameRecord record;

		int i;
		int off;
		String styleName;
		int tmp;

		int tblOff = 0;
		int tblFmly = 0;
		int utblOff = 0;
		int utblFmly = 0;
		int tblLen = 0;
		int tblFmlyLen = 0;
		int utblLen = 0;
		int utblFmlyLen = 0;

		if( slot == null )
			throw new AppError( "TTF_MISSING_TABLE: name" );

		// レコードテーブル先頭へシークする
		table.setPosition( slot.tableOffset );

		// 先頭テーブルを読み込む
		nameTable.read( table );

		for (i = 0; i < nameTable.count; i++)
		{
			record = (NameRecord)nameTable.entries.getAt( i );
			record.read( table );

			//
			// PostScript ネーム:PostScript
			//
			if(( record.platformId == 1 )&&( record.encodingId == 0 )&&( record.nameId == 6 ))
			{
				tblOff = slot.tableOffset + record.offset + nameTable.flags;
				tblLen = record.length;
			}

			//
			// サブファミリ名
			//
			if(( record.platformId == 1 )&&( record.encodingId == 0 )&&( record.nameId == 2 ))
			{
				tblFmly = slot.tableOffset + record.offset + nameTable.flags;
				tblFmlyLen = record.length;
			}

			//
			// PostScript ネーム:Unicode
			//
			if(( record.platformId == 3 )&&( record.encodingId == 1 )&&( record.nameId == 6 )
			&& ( record.languageId == 1033 ))
			{
				utblOff = slot.tableOffset + record.offset + nameTable.flags;
				utblLen = record.length;
			}

			//
			// サブファミリ名:Unicode
			//
			if(( record.platformId == 3 )&&( record.encodingId == 1 )&&( record.nameId == 2 )
			&& ( record.languageId == 1033 ))
			{
				utblFmly = slot.tableOffset + record.offset + nameTable.flags;
				utblFmlyLen = record.length;
			}

			//
			// 多言語対応; Unicode 以外の名称は最上位ビットを立てる
			//
			if( record.nameId == 1 )
			{
				tmp = 0;
				// -0x80000000 sets only the top bit, so non-Unicode names keep their language ID
				// in the low bits.
				if( isUnicodeRecord( slot, record ) == false )
					tmp = - 0x80000000;
				info.addName( tmp | record.languageId,
					readRecordString( slot, record ));
			}
		}

		// フォント名が Unicode のとき、サイズ注意
		if(( tblLen == 0 ) && ( utblLen > 0 ))
		{
			tblLen = utblLen / 2;
			tblLen += utblLen % 2;
		}

		if(( tblFmlyLen == 0 ) && ( utblFmlyLen > 0 ))
		{
			tblFmlyLen = utblFmlyLen / 2;
			tblFmlyLen += utblFmlyLen % 2;
		}

		// ANSI のときだけ直接参照する
		if( tblOff != 0 )
			fullName = readAsciiName( tblOff, tblLen );
		else
			fullName = readUnicodeName( utblOff, utblLen );

		info.setFileName( fullName );

		// フォント名が Regular 以外のときは追加する
		if( tblFmly != 0 )
			styleName = readAsciiName( tblFmly, tblFmlyLen );
		else
			styleName = readUnicodeName( utblFmly, utblFmlyLen );
		if( OZ.compareStrings( styleName, "Regular" ) != 0 )
		{
			fullName += ',';
			fullName += styleName;

			// スタイル名から太字・斜体・細字を判定する
			off = fullName.indexOf( "Bold", tblFmlyLen );
			if( off > -1 )
			{
				styleFlags |= 0x40000;
				info.setBold( true );
			}

			off = fullName.indexOf( "Italic", tblFmlyLen );
			if( off > -1 )
			{
				styleFlags |= 0x40;
				info.setItalic( true );
			}

			tmp = OZ.compareStrings( styleName, "Light" );
			// Light is set only when the style name is exactly "Light".
			if( tmp == 0 )
			{
				info.setLight( true );
			}

		}

		return info;
	}

	protected String readAsciiName( int tblOff, int tblLen )
	{
		table.setPosition( tblOff );

		// One extra zero byte ensures the loop stops even when the record has no terminator;
		// reading ends at the first zero.
		byte[] segArray = new byte[ tblLen + 1 ];
		table.read( segArray, 0, tblLen );

		StringBuffer tbuffer = new StringBuffer();

		// 終端の 0 までを 1 バイト 1 文字として読む
		for (int i=0; i<segArray.length; i++)
		{
			if( segArray[i] == 0x00 )
				break ;
			tbuffer.append((char)segArray[i] );
		}

		return tbuffer.toString();
	}

	protected String readUnicodeName( int tblOff, int tblLen )
	{
		table.setPosition( tblOff );

		// 文字列データを取得する
		byte[] segArray = new byte[ tblLen + 1 ];
		table.read( segArray, 0, tblLen );

		try {
			// Decodes the bytes as UTF-16 big-endian without a byte-order mark; if the platform
			// lacks that charset, the fixed text below is returned.
			return new String( segArray, 0, tblLen, "UnicodeBigUnmarked" );
		}
		catch( java.io.UnsupportedEncodingException ex ) {
			return "ERROR_UNICODE_NAME";
		}
	}

	/**
	 * True only for platform 3, encoding 1, name IDs 1, 2 or 6. The stream position is restored,
	 * so the caller's record loop is undisturbed.
	 */
	protected boolean isUnicodeRecord( TableRecord slot, NameRecord record )
	{
		int backup = table.getPosition();

		// シークして名称を取得する
		int pos = slot.tableOffset + record.offset + nameTable.flags;
		table.setPosition( pos );

		// 以下の条件で処理を振り分ける
		boolean IsUnicode = false;
		if(( record.platformId == 1 )&&( record.encodingId == 0 )&&
		((record.nameId == 1 )||( record.nameId == 2 )||( record.nameId == 6 )))
			IsUnicode = false;

		// UTF16を強制する
		if(( record.platformId == 3 )&&( record.encodingId == 1 )&&
		((record.nameId == 1 )||( record.nameId == 2 )||( record.nameId == 6 )))
			IsUnicode = true;

		table.setPosition( backup );
		return IsUnicode;
	}

	protected String readRecordString( TableRecord slot, NameRecord record )
	{
		// Restoring this position at the end is needed: readNameInfo reads records one after
		// another from the stream and calls this in the middle of that loop.
		int backup = table.getPosition();

		// シークして名称を取得する
		int pos = slot.tableOffset + record.offset + nameTable.flags;
		table.setPosition( pos );

		// 以下の条件で処理を振り分ける
		boolean IsUnicode = false;
		if(( record.platformId == 1 )&&( record.encodingId == 0 )&&
		((record.nameId == 1 )||( record.nameId == 2 )||( record.nameId == 6 )))
			IsUnicode = false;

		// UTF16を強制する
		if(( record.platformId == 3 )&&( record.encodingId == 1 )&&
		((record.nameId == 1 )||( record.nameId == 2 )||( record.nameId == 6 )))
			IsUnicode = true;

		String dest;
		byte[] segArray;

		if( IsUnicode )
			dest = readUnicodeName( pos, record.length );

		else {
			segArray = new byte[ record.length + 1 ];
			table.read( segArray, 0, record.length );
			segArray[ record.length ] = 0x00;
			dest = OZ.decodeString( segArray );
		}

		table.setPosition( backup );
		return dest;
	}
}
