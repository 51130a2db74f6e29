/*
 * Keeps one YAML file in a plugin folder and reads and writes it by path. On construction the file
 * is created from a bundled stream when it is missing or has no "Version" key. It is replaced from
 * that stream, with the previous copy kept as ".old", when its Version differs from the plugin
 * version and replacement is allowed. Every read reloads the file from disk first, and every write
 * sets the value, saves and reloads, so changes made to the file while the server runs are seen on
 * the next read.
 */
package me.gallevio.finals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class FileManager {

	//GlobalObjects
    private Logger log; 
    private File configFile;
	private FileConfiguration config;
    
    //LokalString
    private String version;
    private String fileName;
    private String pluginName;   
    private String createDialog;
    private String updateDialog;   
   
    /*Neuen Manager anlegen und Datei laden*/
    public FileManager(PluginDescriptionFile pdf, Logger log,String filename, String folder,InputStream input,boolean config_neu){
    	this.log=log;
    	this.fileName=filename;
    	this.version=pdf.getVersion();
    	this.pluginName="["+pdf.getName()+"] ";
    	this.configFile = new File(folder,filename);
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
		this.createDialog="Sucsessfully create file '" + filename + "'";
		this.updateDialog="Sucsessfully update file '" + filename+ "'";
		this.loadFile(input,config_neu,filename,folder);
		
    }
    
	public void loadFile(InputStream Input,boolean Config_neu,String filename,String folder) {
		// A file without a Version key is treated like a missing one and overwritten from the
		// bundled stream.
		if (this.configFile.exists() && this.config.getString("Version") != null){
			// The comparison ignores case, so "1.0" against "1.1" leads to replacement, while
			// equal versions or Config_neu false leave the file as it is and do not read the
			// stream.
			if (!this.config.getString("Version").equalsIgnoreCase(this.version)) {
				if (Config_neu) {	
					File source = new File(folder,this.fileName);
					File destination = new File(folder,this.fileName + ".old");
					// An earlier ".old" file is deleted first so the rename has no existing
					// target; only one backup is kept.
					destination.delete();
					source.renameTo(destination);
					this.configFile.getParentFile().mkdirs();
					this.copy(Input, this.configFile);
					this.log.info(this.pluginName+this.updateDialog);					
				}
			}
        } else {
		this.configFile.getParentFile().mkdirs();
		this.copy(Input, this.configFile);
		this.log.info(this.pluginName+this.createDialog);
        }
		// Reloads so the config holds the copied content rather than what was read before the
		// copy.
		this.configFile = new File(folder,filename);
		this.config = YamlConfiguration.loadConfiguration(this.configFile);
	}
	
	 /*-* LESE FUNKTIONEN -*/ 
	
    public Object getValue(String path) {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        return this.config.get(path);
    }
    /**
     * Returns obj when nothing is stored at the path.
     */
    public Object getValueDefault(String path,Object obj) {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        return this.config.get(path,obj);
    }
        
    public HashMap<String,String> getHashMap(String path) {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        HashMap<String, String> temp = new HashMap<String, String>();
        try {
            // getValues(false) yields only the direct children of the section, not nested keys.
            for (Map.Entry<String, Object> element : this.config.getConfigurationSection(path).getValues(false).entrySet()) {
                temp.put(element.getKey(), (String)element.getValue());
            }            
        }catch (Exception e) {
        	// Abschnitt fehlt oder Wert ist kein String: bisher gelesene Einträge zurückgeben
	}
        return temp;
    }  
    	
    @SuppressWarnings("unchecked")
    public List<String> getUniqueValueList(String path){
        this.config = YamlConfiguration.loadConfiguration(this.configFile); 
        // Passing through a HashSet drops duplicates but does not keep the list order.
        return this.uniqueList((List<String>) this.config.getList(path));        
    }

    public void setValue(String path, Object value) {
        // Sets the value on the copy loaded by the last read or write, then saves the whole file.
        this.config.set(path, value);
        try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
   }
    
   public List<String> getList(String path) {
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
        return this.config.getStringList(path);
    }
    
    public void setList(String path, List<String> list) {
        this.config.set(path, list);
        try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }
    
    public void setUniqueList(String path, List<String> list) {
        this.config.set(path,this.uniqueList(list));
        try {
			this.config.save(this.configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
        this.config = YamlConfiguration.loadConfiguration(this.configFile);
    }
	   
   /**
    * Any failure only logs a warning, and the file may be left partly written. Both streams are
    * closed, also after a failure, so the input can be used once.
    */
   private void copy(InputStream in, File file) {
        try (in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; for example, 2500
            // bytes are written as 1024, 1024 and 452.
            while((len=in.read(buf))>0){
                out.write(buf,0,len);
            }
            out.flush();
        } catch (Exception e) {
            Bukkit.getLogger().warning(this.pluginName+" Warning in CopyFunction_Config [Only a WARNING!]");
        }
        
    }
   
   private List<String> uniqueList(List<String> list){
       return new ArrayList<String>(new HashSet<String>(list));
   }
}
