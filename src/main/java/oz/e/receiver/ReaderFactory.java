/*
 * Maps a reader type code to a new reader: 2 gives a FixedLengthReader, 4 a StreamReader, and any
 * other code null.
 */
package oz.e.receiver;

public class ReaderFactory{

    static public ReaderThread create(int type, int port, int protocol){
        switch(type){
            case 2:
                return new FixedLengthReader(port, protocol);
            case 4:
                return new StreamReader(port, protocol);
        }
        return null;
    }

}
