/*
 * Callback that passes the stored code string, the finished value stream and the id to
 * SharedFileCache.writeSharedFile. It returns that call's result after sending a debug message.
 */
package oz.e.receiver;

import collections.OZ;
import oz.datamodule.field.ValueStream;
import oz.project.SharedFileCache;

public class ScriptTask extends Callback{

    private String code;

    public void setCode(String code){
        this.code = code;
    }
    public boolean execute(ValueStream value, int oid){
    	OZ.SEND_DEBUG("EXECUTE!!!!!!!!!!!!!!!!!!!!!!!!!!!"+code);
        return SharedFileCache.writeSharedFile(code, value, null, oid);
    }

}
