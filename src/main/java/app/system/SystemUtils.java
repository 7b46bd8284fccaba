/*
 * Static platform helpers. A static initializer classifies the OS once from os.name into osType,
 * and each launcher and probe branches on that code: Windows commands, the Mac open command or
 * reflection, or Unix shells and browsers. The open and run helpers start processes without
 * waiting for them. The probes read command output or NetworkInterface data, join the values they
 * find with %OZ%, and return "" on any failure. launchUrl rethrows its failures unchecked through
 * sneakyThrow.
 */
package app.system;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import collections.JavaVersion;
import collections.OZ;
import oz.viewer.error.ReportableException;

public class SystemUtils
{
	private static int osType; // 0 Windows, 1 other, 2 Mac

	/**
	 * findBrowser tries these in this order; the error launchUrl throws when none is found lists
	 * them all.
	 */
	private static final String[] browsers = { 
            "firefox", "opera", "konqueror", "epiphany", "seamonkey", "galeon",
            "kazehakase", "mozilla", "netscape" };
	
	// first browser from the list that "which" can find, or ""
	private static String findBrowser() throws IOException, InterruptedException
    {
        // Each name is probed twice, first through /bin/sh -c which and then by running which
        // directly. Exit status 0 from either counts as found, and waitFor blocks until each probe
        // ends.
        for (int i = 0; i < browsers.length; i++)
        {
            if (Runtime.getRuntime().exec(new String[] { "/bin/sh", "-c",
                    "which " + browsers[i] }).waitFor() == 0)
                    return browsers[i];
            if (Runtime.getRuntime().exec(new String[] { "which",
                    browsers[i] }).waitFor() == 0)
                    return browsers[i];
        }
        return "";
    }

    public static boolean isMac()
    {
    	return (osType == 2);
    }
    
    /**
     * True for every OS whose name contains neither WIN nor MAC, since osType 1 is the catch-all.
     */
    public static boolean isLinux() {
    	return (osType == 1);
    }
    
    public static boolean isWindows()
    {
    	return (osType == 0);
    }

	static 
	{
		// Upper-casing makes the match case-insensitive, so "Windows 10" gives 0, "Mac OS X" gives
		// 2 and "Linux" gives 1; WIN is tested first.
		String tempOsString = System.getProperty("os.name").toUpperCase();
		if (tempOsString.indexOf("WIN") != -1)
			osType = 0;
		else if (tempOsString.indexOf("MAC") != -1)
			osType = 2;
		else
			osType = 1;
	}
	
	// -- class functions --------------------------------------------------------------------
	private SystemUtils()
	{
	}
	
	// current directory, e.g. /a/b
	public static String getCurrentDir()
	{
		return getUserDir(true);
	}
	
	public static boolean isWindowsPlatform()
	{
		if (osType == 0)
			return true;
		else
			return false;
	}

	/**
	 * user directory with '/' separators. fullPath true:  /a/b
	 *                                     false: /a/ (up to the last '/')
	 */
	public static String getUserDir(boolean fullPath)
	{
		// Backslashes become '/', so C:\a\b reads C:/a/b.
		String dir = System.getProperty("user.dir").replace("\\", "/");
		if (fullPath) return dir;
		int pos = dir.lastIndexOf('/');
		if (pos < 0) return dir;
		return OZ.substring(dir, 0, pos + 1);
	}

	public static String getTempDir()
	{
		return System.getProperty("java.io.tmpdir");
	}
	
	public static Process exec2(String[] commands) throws IOException
    {
        // The Process is returned without waiting, leaving its streams to the caller.
        if (osType == 0)  // win
        {
            return Runtime.getRuntime().exec(commands);
        }
        // other platforms: run through the shell, each element passed as one argument
        String[] args = new String[commands.length + 4];
        args[0] = "/bin/sh";
        args[1] = "-c";
        // The shell replaces itself with the command, and args[3] fills $0, so commands[0] becomes
        // $1. For example, {ls, "a b"} runs ls with the single argument a b.
        args[2] = "exec \"$@\"";
        args[3] = "sh";
        System.arraycopy(commands, 0, args, 4, commands.length);
        return Runtime.getRuntime().exec(args);
    }
	
	public static void openFile(String filename) throws IOException
    {
        if (osType == 0)
        { // win
            String command = String.format("cmd.exe /C \"%s\"", filename);
            Runtime.getRuntime().exec(command);
        }
        else if (osType == 2)
        { // mac
            // Backslashes become '/', and the path goes to open as one argument.
            String[] commands = new String[] { "open", filename.replace('\\', '/') };
            Runtime.getRuntime().exec(commands);
        }
        else if (osType == 1)
        { // linux
            launchUrl(String.format("file:///%s", filename.replace('\\', '/')), true);
        }
    }
    
	public static void openUrl(String url)
    {
        launchUrl(url, false);
    }

	private static void launchUrl(String url, boolean quoted)
    {
        String arg = quoted ? String.format("\"%s\"", url) : url;
        try
        {
            if (osType == 0)
            { // win
                Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + arg);
            }
            else if (osType == 2)
            { // mac
                // FileManager.openURL is found by name and invoked as a static method with a null
                // target.
                Class.forName("com.apple.eio.FileManager").getDeclaredMethod(
                        "openURL", new Class[] { String.class }).invoke(null,
                        new Object[] { arg });
            }
            else if (osType == 1)
            { // linux
                String browser = findBrowser();
                if (OZ.isEmpty(browser))
                    throw new Exception(Arrays.toString(browsers) + " is not setup in this pc");
                Runtime.getRuntime().exec(new String[] { browser, url });
            }
        }
        catch (Throwable e)
        {
            // sneakyThrow throws e itself, so checked exceptions such as IOException reach callers
            // unwrapped; the throw keyword only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }
	
	public static void runCommand(String command, String arg) throws IOException
    {
        // On Windows the command gets arg wrapped in literal quotes. Elsewhere sh fills $0 with
        // "sh" and $1 with arg, and the shell parses command itself, so command "gedit" with arg
        // "my file" runs gedit on the one argument my file.
        String s = String.format("\"%s\"", arg);
        String[] commands = null;
        if (osType == 0) 
            commands = new String[] { command, s };
        else commands = new String[] { "/bin/sh", "-c", command + " \"$1\"", "sh", arg };
        Runtime.getRuntime().exec(commands);
    }

    public static void openUrlQuoted(String url)
    {
        launchUrl(url, true);
    }
    
    public static boolean isOperaBrowser()
    {
        // A null property or a value not starting with OPERA, in any case, gives false.
        String browser = System.getProperty("browser");
        if (browser != null && browser.toUpperCase().startsWith("OPERA")) return true;
        return false;
    }
    
    public static String getIpAddresses()
    {
        try
        {
            StringBuffer sb = new StringBuffer();
            Enumeration<NetworkInterface> localEnum = NetworkInterface.getNetworkInterfaces();
            while (localEnum.hasMoreElements())
            {
                Enumeration<InetAddress> hardwareEnum = localEnum.nextElement().getInetAddresses();
                while (hardwareEnum.hasMoreElements())
                {
                	InetAddress host = hardwareEnum.nextElement();
                    String hostaddr = host.getHostAddress();
                    // Only this literal is skipped, so IPv6 loopback forms are kept; a%OZ%b shows
                    // the joining.
                    if (hostaddr.equals("127.0.0.1")) continue; // localhost
                    if (sb.length() != 0) sb.append("%OZ%");
                    sb.append(hostaddr);
                }
            }
            return sb.toString();
        }
        catch (Throwable e)
        {
            ReportableException.printStackTrace_Debug(e);
            return "";
        }
    }
    
    public static String getMacAddresses()
    {
    	// When JavaVersion.AT_LEAST_16 is set, NetworkInterface supplies the addresses; otherwise
    	// ipconfig or ifconfig output is parsed.
    	if (JavaVersion.AT_LEAST_16)
    	{
    		return getMacAddressesJava16();
    	}
    	else
    	{
	        if (osType == 0)
	        { // win
	        	return getMacAddressesWindows();
	        }
	        else
	        {	
	        	return getMacAddressesUnix();
	        }
    	}
    }
    
    // getHardwareAddress is called through reflection
    private static String getMacAddressesJava16()
    {
    	try
        {
            StringBuffer sb = new StringBuffer();
            Enumeration<NetworkInterface> localEnum = NetworkInterface.getNetworkInterfaces();
            while (localEnum.hasMoreElements())
            {
                Enumeration<InetAddress> hardwareEnum = localEnum.nextElement().getInetAddresses();
                while (hardwareEnum.hasMoreElements())
                {
                	InetAddress host = hardwareEnum.nextElement();
                	NetworkInterface nInterface = NetworkInterface.getByInetAddress(host);
                	// The method is looked up by name at run time. An interface with several
                	// addresses is visited once per address, so its MAC repeats; a null result is
                	// skipped.
                	byte[] mac = (byte[])NetworkInterface.class.getMethod("getHardwareAddress").invoke(nInterface);
            		if (mac == null) continue;
            		if (sb.length() != 0) sb.append("%OZ%");
                	for (int i = 0; i < mac.length; i++)
                		sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                }
            }
            return sb.toString();
        }
        catch (Throwable e)
        {
        	ReportableException.printStackTrace_Debug(e);
            return "";
        }
    }
    
    private static String getMacAddressesWindows()
    {
    	BufferedReader br = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            Process standardProcess = Runtime.getRuntime().exec("ipconfig /all");
            br = new BufferedReader(new InputStreamReader(standardProcess.getInputStream()));
            for (;;)
            {
            	String line = br.readLine();
            	if (line == null) break;
            	// The whole line must match, and the greedy .* keeps the text after the last ': ',
            	// so "Physical Address. . : 00-1A" yields 00-1A. Only output with this English
            	// label matches.
            	Pattern p = Pattern.compile(".*Physical Address.*: (.*)");
            	Matcher m = p.matcher(line);
            	if (m.matches())
            	{
            		if (sb.length() != 0) sb.append("%OZ%");
            		sb.append(m.group(1));
            	}
            }
            return sb.toString();
        }
        catch (Throwable e)
        {
            ReportableException.printStackTrace_Debug(e);
            return "";
        }
        finally
        {
        	try { if  (br != null) br.close(); } catch (Exception e) {}
        }
    }
    
    private static String getMacAddressesUnix()
    {
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try
        {
            Process standardProcess = Runtime.getRuntime().exec("ifconfig -a ");
            br = new BufferedReader(new InputStreamReader(standardProcess.getInputStream()));
            for (;;)
            {
            	String line = br.readLine();
            	if (line == null) break;
            	// Only lines with Link encap:Ethernet, then HWaddr, then a later ': ' match; the
            	// text after the last ': ' is kept.
            	Pattern p = Pattern.compile(".*Link encap:Ethernet  HWaddr.*: (.*)");
            	Matcher m = p.matcher(line);
            	if (m.matches())
            	{
            		if (sb.length() != 0) sb.append("%OZ%");
            		sb.append(m.group(1));
            	}
            }
            return sb.toString();
        }
        catch (Throwable e)
        {
            ReportableException.printStackTrace_Debug(e);
            return "";
        }
        finally
        {
        	try { if (br != null) br.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * The serial numbers of the machine's disks, joined by %OZ% like the addresses above: the
     * system volume's serial on Windows (vol), the drives' serials elsewhere (lsblk). "" when
     * they cannot be read.
     */
    public static String getDiskSerialNumber()
    {
        BufferedReader br = null;
        try
        {
            StringBuffer sb = new StringBuffer();
            String[] command = osType == 0 ? new String[] {"cmd", "/c", "vol", "C:"} : new String[] {"lsblk", "-dno", "SERIAL"};
            // On Windows the text after "Serial Number is" is kept, for example 1A2B-3C4D.
            // Elsewhere lsblk prints one SERIAL per whole disk without headings, and only lines
            // holding a single token match, so blank lines for disks without a serial are skipped.
            Pattern p = Pattern.compile(osType == 0 ? ".*Serial Number is (.*)" : "\\s*(\\S+)\\s*");
            Process standardProcess = Runtime.getRuntime().exec(command);
            br = new BufferedReader(new InputStreamReader(standardProcess.getInputStream()));
            for (String line = br.readLine(); line != null; line = br.readLine())
            {
                Matcher m = p.matcher(line);
                if (m.matches())
                {
                    if (sb.length() != 0) sb.append("%OZ%");
                    sb.append(m.group(1).trim());
                }
            }
            return sb.toString();
        }
        catch (Throwable e)
        {
            ReportableException.printStackTrace_Debug(e);
            return "";
        }
        finally
        {
            try { if (br != null) br.close(); } catch (Exception e) {}
        }
    }

    public static String initOz() 
    { 
    	// Once OZ.initialize returns, the result is "".
    	OZ.initialize();
    	return "";
    }

    // rethrows the original throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so nothing is wrapped. The RuntimeException
        // return type lets callers write throw sneakyThrow(e); the method never returns normally.
        throw (T) thrown;
    }

}
