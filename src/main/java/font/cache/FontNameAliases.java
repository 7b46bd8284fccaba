/*
 * Maps requested font names to replacement names and can collapse chains of replacements. addAlias
 * records an entry only for a name that is neither a known installed name nor already loaded.
 * resolveAliases rewrites each entry to the end of its chain. The many mapping methods all return
 * getAlias, which gives the stored replacement or the name unchanged.
 */
package font.cache;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import collections.ChainedHashMap;
import oz.client.FontLoader;
import oz.util.FontNames;

public class FontNameAliases
{
   public ChainedHashMap aliases = new ChainedHashMap();
   public FontNameAliases()
   {
      aliases.put("3of5165", "New");
   }
   /**
    * Shared by all instances and built once, guarded by a lock on the font name list.
    */
   private static ChainedHashMap knownNames = null;
   private ChainedHashMap loadKnownNames()
   {
      List fontNames = FontNames.getFontNames();
      synchronized(fontNames)
      {  
         if (knownNames != null) { return knownNames; }
         knownNames = new ChainedHashMap();
         for (int i = 0; i < fontNames.size(); ++i)
         {
            String name = (String)fontNames.get(i);
            // Style variants are left out, so only base face names count as known.
            if (name.endsWith(" Bold")) { continue; }
            if (name.endsWith(" Italic")) { continue; }
            if (name.endsWith(" Bold Italic")) { continue; }
            if (name.endsWith(".plain")) { continue; }
            if (name.endsWith(".bold")) { continue; }
            if (name.endsWith(".italic")) { continue; }
            if (name.endsWith(".bolditalic")) { continue; }
            if (knownNames.containsKey(name)) { continue; }
            knownNames.put(name, true);
         }
      }
      return knownNames;
   }
   public void addAlias(String name, String role)
   {
      if (loadKnownNames().containsKey(name)) { return; }
      if (FontLoader.isLoaded(name)) { return; }
      if (aliases.containsKey(name)) { return; }
      //don't add to itself
      if (name.equals(role)) { return; }
      aliases.put(name, role);
   }
   public void resolveAliases()
   {
      int count = 0;
      for (Object k : aliases.keySet())
      {  String name = (String)k;
         String resolved = (String)aliases.get(name);
         String nres = resolveAlias(resolved, name, resolved);
         if (!resolved.equals(nres))
         {
            // Only entries whose resolution changed are rewritten.
            aliases.put(name, nres);  
         }
      }
   }
   public String resolveAlias(String role, String name, String origrole)
   {
      return resolveAlias(role, name, origrole, new HashSet<String>());
   }
   /**
    * Follows the chain from role for as long as the next step leads neither back to name nor to
    * origrole; the seen set stops any other cycle. With A to B and B to C, resolving A's entry B
    * gives C; with A to B and B to A, it stays B.
    */
   private String resolveAlias(String role, String name, String origrole, Set<String> seen)
   {
      if (aliases.containsKey(role) && seen.add(role))
      {
         String resolved = (String)aliases.get(role);
         if (!( resolved.equals(name) || resolved.equals(origrole) ))
         {
            return resolveAlias(resolved, name, origrole, seen);
         }
         else 
         {
            return role;
         }
      }
      else
      {
         return role;
      }
   }
   public String map(String role)
   {
      return getAlias(role);
   }
   public String mapName(String role)
   {
      return getAlias(role);
   }
   public String mapFontName(String role)
   {
      return getAlias(role);
   }
   public String resolve(String role)
   {
      return getAlias(role);
   }
   public String resolveFontName(String role)
   {
      return getAlias(role);
   }
   public String replaceFont(String role)
   {
      return getAlias(role);
   }
   public String mapFont(String role)
   {
      return getAlias(role);
   }
   public String getAlias(String role)
   {
      if (aliases.containsKey(role))
      {
         return (String)aliases.get(role); 
      }
      return role;
   }
}
