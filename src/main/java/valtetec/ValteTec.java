/*
 * Entry point that prints a startup banner, runs the P1A scraper's download() and then tries again
 * to end browser processes. The taskkill command forcibly ends processes whose image name starts
 * with chrome, together with their child processes. Exceptions from download() are caught, so the
 * final kill attempt still runs.
 */
package valtetec;

import Base.Html4;
import Base.Tag;

import Pages.P1A;


public class ValteTec{
    
 static String version = "0.6";
 
 
 /**
  * The taskkill calls run only on Windows; a failure of the second one is ignored. download()
  * closes and quits the driver itself.
  */
 public static void main(String[] args) {
   P1A p1a = new P1A();
   try{
       Runtime rt = Runtime.getRuntime();
       if(System.getProperty("os.name").contains("Windows")) rt.exec( "taskkill /im chrome* /f /t" ); 
       
       System.out.println("Scrap Machine version: "+version);
       System.out.println("Author: Adam Nowak (c) 2019");
       
       
       p1a.download();
   }catch(Exception e){
       System.out.println("Exceptiion: "+e.getMessage());
   }finally{
       System.out.println("Program finished");
   }
   
   try{
        System.out.println("Try kill chromedriver");
        Runtime rt = Runtime.getRuntime();
        if(System.getProperty("os.name").contains("Windows")) rt.exec("taskkill /im chrome* /f /t"); 
       
        
   }catch(Exception e){}
   
 }
 
 
 public static void test(){
      // Parses a small inline snippet and prints name:value only for tags whose value is
      // non-empty.
      String in = "<html><body><a>12</a><div style=\"a:red;\">241</div></body></html>";
      Html4 h4 = new Html4(in,true);
      
      h4.findTag("div", "*");
      
      Tag [] t = h4.getStartAnsStringtoTags();
      
      for(int a=0;a<t.length;a++){
          if (t[a].getValue().length()>0) System.out.println(t[a].getTag_name()+":"+t[a].getValue());
      }
     
 }

}
