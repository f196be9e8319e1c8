/*
 * Extracts zip archives into directories under mRootPath. uncompressTarFile targets
 * data/examCenter/<archive name>, and uncompressZipFile takes its target from the path element of
 * the archive's manifest.xml. Both stream the entries through a ZipInputStream, map each entry
 * name to a file with entryFile, skip entries that resolve outside the target, and create missing
 * directories first. Each returns true only if every entry was written without an exception; any
 * exception is printed and the method returns false.
 */
package com.obdatro.englishcity.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ZipFileUncompress {
	public static String mRootPath = "/mnt/sdcard/obdatro/englishcity/";
	//解压试卷
	public static boolean uncompressTarFile(String zipfilename) {
		boolean uncompressSuccessful = false;

		//前缀"user/3/xxx.zip" 则结果：xxx
		String filename = zipfilename.substring(zipfilename.lastIndexOf("/")+1,zipfilename.indexOf("."));
		//解压的目标文件路径
		String decompressDir = mRootPath+"data/examCenter/"+filename;
		try {
			// 创建一个与指定的ZIP文件相关联的新ZipFile
			new ZipFile(zipfilename);
            
            File f = new File(decompressDir);
            if(!f.exists()){ 
            	createMultiDir(decompressDir);
            }
            
            //根据指定的文件名创建一个新的FileInputStream流。  
            FileInputStream fis= new FileInputStream(zipfilename);
            //创建一个新的Checksum以计算CRC32校验和。  
            CheckedInputStream checkedIn= new CheckedInputStream(fis, new CRC32());
            //创建一个新的zip输入流以读取ZIP格式的文件。  
            ZipInputStream zipIn= new ZipInputStream(checkedIn);
            //创建一个新的缓冲流输入流。  
            BufferedInputStream bufIn= new BufferedInputStream(zipIn);
            ZipEntry entry;
            // Directory entries only create their folder; file entries are copied in 4 KB chunks.
            while((entry = zipIn.getNextEntry()) != null){
            	String entryName =entry.getName();
            	//判断目录
            	if(entry.isDirectory()){
            		File decompressDirFile = entryFile(decompressDir, entryName);
            		if(decompressDirFile == null){
            			continue;
            		}
    				if(!decompressDirFile.exists()){
    					decompressDirFile.mkdirs();
    				}
    				continue;
            	}
            	//文件	
            	//输出文件路径信息
            	File outFile = entryFile(decompressDir, entryName);
            	if(outFile == null){
            		continue;
            	}
            	//压缩包未列出的上级目录也要创建
            	outFile.getParentFile().mkdirs();
            	BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(outFile));
            	//将自定义大小的字节流写入到 文件流里面
                int readCount;
                byte[]buffer=new byte[4 * 1024];
                // The zip stream reports -1 at the end of the current entry, so each output file
                // gets only its own bytes.
                while((readCount = bufIn.read(buffer)) != -1){
                    bos.write(buffer,0,readCount);
                }
                bos.close();
            }
    		uncompressSuccessful = true;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return uncompressSuccessful;
	}
	//解压更新
	public static boolean uncompressZipFile(String zipfilename){
        boolean uncompressSuccessful = false;
        String decompressDir = "";
        
        try {
           ZipFile zf= new ZipFile(zipfilename);

           // Without a manifest.xml entry nothing is extracted, and the method returns false.
           ZipEntry ze = zf.getEntry("manifest.xml");
           if(ze!=null){
               BufferedInputStream bi = new BufferedInputStream(zf.getInputStream(ze));
               DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
               //禁止解析外部实体
               try {
                   // These features turn off resolving external entities. If the parser rejects
                   // them, parsing goes on with its defaults.
                   dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                   dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               } catch (ParserConfigurationException pce) {
                   //解析器不支持这些特性
               }
               DocumentBuilder db = dbf.newDocumentBuilder();
               Document dt = db.parse(bi);
               Element e1 = dt.getDocumentElement();
               // Only direct children of the root named path or version are read, and when several
               // path elements exist the last one wins. If no path element is present, the target
               // stays empty, createMultiDir throws on it, and the method returns false.
               for(int i=0;i<e1.getChildNodes().getLength();i++){
                   Node node1 = e1.getChildNodes().item(i);
                   if (node1.getNodeType() == Node.ELEMENT_NODE){
                       Element n1 = (Element)node1;
                       if(n1.getNodeName().equals("path")){
                           System.out.println("path="+n1.getFirstChild().getNodeValue());
                           // The manifest text is appended to mRootPath as given, so "data/update"
                           // becomes "/mnt/sdcard/obdatro/englishcity/data/update".
                           decompressDir = mRootPath+n1.getFirstChild().getNodeValue();
                       }else if(n1.getNodeName().equals("version")){
                           System.out.println("version="+n1.getFirstChild().getNodeValue());
                       }
                   }
               }
               bi.close();
               
               File f = new File(decompressDir);
               if(!f.exists()){ 
            	   createMultiDir(decompressDir);
               }

              //根据指定的文件名创建一个新的FileInputStream流。  
              FileInputStream fis= new FileInputStream(zipfilename);
              //创建一个新的Checksum以计算CRC32校验和。  
              CheckedInputStream checkedIn= new CheckedInputStream(fis, new CRC32());
              //创建一个新的zip输入流以读取ZIP格式的文件。  
              ZipInputStream zipIn= new ZipInputStream(checkedIn);
              //创建一个新的缓冲流输入流。  
              BufferedInputStream bufIn= new BufferedInputStream(zipIn);
              ZipEntry entry;
              while((entry = zipIn.getNextEntry()) != null){
                  String entryName =entry.getName();
                  //判断目录
                  if(entry.isDirectory()){
                      File decompressDirFile = entryFile(decompressDir, entryName);
                      if(decompressDirFile == null){
                          continue;
                      }
                      if(!decompressDirFile.exists()){
                              decompressDirFile.mkdirs();
                      }
                      continue;
                  }
                  //文件 
                  //输出文件路径信息
                  File outFile = entryFile(decompressDir, entryName);
                  if(outFile == null){
                      continue;
                  }
                  //压缩包未列出的上级目录也要创建
                  outFile.getParentFile().mkdirs();
                  BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(outFile));
                  //将自定义大小的字节流写入到 文件流里面
                  int readCount;
                  byte[]buffer=new byte[4 * 1024];
                  while((readCount = bufIn.read(buffer)) != -1){
                      bos.write(buffer,0,readCount);
                  }
                  bos.close();
              }
              uncompressSuccessful = true;   
           }
           zf.close();
        } catch (IOException e) {
           e.printStackTrace();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return uncompressSuccessful;
	}	
	//得到压缩包条目在目标目录下的文件，不在目标目录内时返回null
	private static File entryFile(String baseDir, String entryName) throws IOException {
		File base = new File(baseDir + "/").getCanonicalFile();
		File out = new File(baseDir + "/" + entryName);
		String basePath = base.getPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		String outPath = out.getCanonicalPath();
		if (!outPath.startsWith(basePath) && !outPath.equals(base.getPath())) {
			return null;
		}
		return out;
	}
	//解决不存在文件夹不能创建文件方法
	public static void createMultiDir(String path) {
		StringTokenizer st = new StringTokenizer(path, "/");
		String path1 = st.nextToken() + "/";
		String path2 = path1;
		while (st.hasMoreTokens()) {
			path1 = st.nextToken() + "/";
			path2 += path1;
			File inbox = new File(path2);
			if (!inbox.exists()){
				inbox.mkdirs();
			}
		}
	}
	
}
