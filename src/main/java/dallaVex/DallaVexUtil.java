package dallaVex;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * Java wrapper over the native library; all state lives behind objID, and the wrapper methods act
 * on the document whose id is currently stored there.
 */
public class DallaVexUtil {
	/**
	 * 文档对象id
	 */
	public int objID=0;
	/**
	 * 文档页数
	 */
	public int numPages=0;
	/**
	 * 加载的SO库名称
	 */
	private static String dllname = "AutoDallaVexUtil";
	/**
	 * 文档当前页面宽度
	 */
	public float pageWidth=0;
	
	public float pageHeight=0;
	/**
	 * Set only by a successful mode-1 signing in addSealNew and read by opensealFile; it stays
	 * null until then.
	 */
	private byte[] savebs;
	
	static
	{
		// Runs once when the class is loaded, so the native methods are bound before any call; if
		// the library cannot be found, loading the class throws UnsatisfiedLinkError.
		System.loadLibrary(dllname);	
	}
	/**
	 * 页面显示
	 * @param nowPage
	 *            按前/后翻页 取正常翻页页码
	 * @return
	 */
	public int gotoPageNew(int nowPage) {

		// Clamps the page into 0..numPages-1. With numPages 0, a request of 0 or more becomes -1
		// and is passed on unchanged.
		if (nowPage > numPages - 1)
			nowPage = numPages - 1;
		else if (nowPage < 0)
			nowPage = 0;



		// 根据文档大小调整页面长宽后 显示新页面
		int iret = gotoPage(objID,nowPage);
		// Read after gotoPage so the stored size belongs to the page just shown, not the one
		// before.
		pageWidth = getPageWidth(objID);
		pageHeight = getPageHeight(objID);
		return (iret);
	}
	/**
	 * Splits one byte into two lowercase ASCII hex digits, high nibble first; for example
	 * (byte)0xA3 gives {'a','3'}.
	 */
	private byte[] bt2bt(byte thisbt) {

		// The mask widens to int and leaves only bits 4..7, so the shift yields 0..15 even for
		// negative bytes: -93 & 0xf0 = 0xA0, shifted gives 10.
		int iv = ((0xf0 & thisbt) >> 4);
		byte iv1 = toByte(iv);
		byte iv2 = toByte((0xf & thisbt));

		return new byte[] { iv1, iv2 };

	}

	/**
	 * 将PKCS7数据插入正式文档
	 */
	private byte[] chgBs(byte[] base, int ipos, byte[] signaturep7) {
		// Hex text takes two characters per signature byte, so a 100-byte PKCS7 needs 200 bytes in
		// the document.
		byte[] p7byte = new byte[signaturep7.length * 2];
		/** 将签名数据转换为十六进制字符 **/

		try {
			for (int i = 0; i < signaturep7.length; i++) {
				byte[] bs = bt2bt(signaturep7[i]);
				p7byte[2 * i] = bs[0];
				p7byte[2 * i + 1] = bs[1];
			}
			int ilen = p7byte.length;
			// Overwrites base in place from ipos onward, so base must hold at least ipos + 2 *
			// signaturep7.length bytes; a shorter array ends in an index exception, rethrown
			// below.
			for (int i = ipos; i < ipos + ilen; i++) {
				/** 将PKCS7数据插入正式文档 **/
				base[i] = p7byte[i - ipos];
			}
			// The same array that was passed in, now modified, not a copy.
			return base;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure is printed and then rethrown unchecked, so the caller's catch still sees
			// it.
			throw new IllegalStateException(e);
		}

	}
	/**
	 * Maps 0..15 to the ASCII characters '0'..'9' and 'a'..'f'.
	 */
	private byte toByte(int iv) {
		byte iv3;
		switch (iv) {
		case 0:
			iv3 = 0x30;
			break;
		case 1:
			iv3 = 0x31;
			break;
		case 2:
			iv3 = 0x32;
			break;
		case 3:
			iv3 = 0x33;
			break;
		case 4:
			iv3 = 0x34;
			break;
		case 5:
			iv3 = 0x35;
			break;
		case 6:
			iv3 = 0x36;
			break;
		case 7:
			iv3 = 0x37;
			break;
		case 8:
			iv3 = 0x38;
			break;
		case 9:
			iv3 = 0x39;
			break;
		case 10:
			iv3 = 0x61;
			break;
		case 11:
			iv3 = 0x62;
			break;
		case 12:
			iv3 = 0x63;
			break;
		case 13:
			iv3 = 0x64;
			break;
		case 14:
			iv3 = 0x65;
			break;
		// Covers 15; any other value outside 0..14 also becomes 'f'.
		default:
			iv3 = 0x66;
			break;
		}
		return iv3;
	}

	/***
	 * 打开电子印章模板
	 * @return
	 */
	public int opensealFile() {
		// Reopens the document that the last mode-1 signing produced; this goes through
		// openFile(byte[]), so any open document is saved first.
		return openFile(savebs);
	}
	/**
	 * Loads a PKCS#12 file. Every checked failure is printed and turns into a null return, so
	 * callers must expect null rather than an exception.
	 */
	private static KeyStore getKeyStore(String fileName, String password)
	{
		try 
		{
			KeyStore keyStore = KeyStore.getInstance("pkcs12");
			InputStream is = new FileInputStream(fileName);
			keyStore.load(is, password.toCharArray());
			is.close();
			return keyStore;
			
		} catch (KeyStoreException e) 
		{
			e.printStackTrace();
		}catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		} catch (CertificateException e)
		{
			e.printStackTrace();
		}
		return null;
		
	}
	/**
	 * 添加印章
	 * @param objId 文档对象ID
	 * @param posStr 印章位置信息
	 * @param sealPath 证书路径（可带密码）
	 * @param pwd 印章来源标识
	 * @return
	 */
	public native int addSeal(int objId,String posStr,String sealPath,String pwd);
	/** 自动加载电子印章文件 */
	public boolean addSealNew(int x,int y,int page, String uid,String pfxpath,String pfxpwd,String auto,int sealmode) {
				
			/**
			 * 印章位置信息,命名规则(x坐标,y坐标,印章图片尺寸模式,页码,印章名称) 
			 * 
			 * 注意：页码的下标从0开始
			 * 
			 * 如果为字符串数据传入，识别方式为STRDATA模式4
			 * 
			 * STRDATA模式需在服务印章管理平台使用STRDATA标识识别
			 **/
			String docid=uid;
			String posStr;
			// A uid with the STRDATA: prefix selects size mode 4 and drops the prefix; any other
			// uid uses mode 8. For example, x=100, y=200, page=0, uid "STRDATA:abc" gives
			// "100,200,4,0,abc". A null uid throws NullPointerException here.
			if (docid.startsWith("STRDATA:")) {
				// replace removes every occurrence of the prefix, not only the leading one.
				docid=docid.replace("STRDATA:", "");
				posStr = String.format("%d,%d,4,%d,%s", x, y, page, docid);
			} else {
				posStr = String.format("%d,%d,8,%d,%s", x, y, page, docid);
			}
			/** 设置印章数据查询模式 **/
			setSealMode(objID,sealmode);
			
			// Mode 1 signs in Java: the native side prepares the document, then the PKCS7 built
			// here is written at the position it reports. If that native call does not return 1,
			// control falls through to the certificate-path branch below.
			if (sealmode==1)
			{
				System.out.println("sealMode:" + sealmode);
				/** 1.获取印章结构化数据 **/
				int ret = addSeal(objID,posStr, "", "AUTO_ADD_SEAL_FROM_PATH");
				System.out.println("ret:" + ret);
				/** 2.使用PKCS7模式加入电子印章 **/
				if (ret == 1) {
					/** 获取当前正式文档 **/
					try {
						byte[] pdfbs = getData(this.objID);
						System.out.println("pdfbs" + pdfbs.length);
						byte[] data = getSignSHAData(this.objID);
						System.out.println("data" + data.length);
						int ipos = getSignPos(this.objID);
						System.out.println("pos" + ipos);
						// getKeyStore returns null on failure, and that null is handed on to
						// signP7Bytes unchanged.
						byte[] signaturep7 = CertUtil.signP7Bytes(data, getKeyStore(pfxpath, pfxpwd), pfxpwd);
						/** 将签名数据写入文档 **/
						byte[] p7byte = chgBs(pdfbs, ipos, signaturep7);
						// The signed bytes are kept only in savebs; nothing is written to disk
						// here, and opensealFile is the way to load them.
						savebs = p7byte;
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} 
			}
			// 未在模式1中完成时，按证书路径方式添加印章
			String pfxpasswd=pfxpath;
			// The password is appended to the path only when it is non-empty. For example, "a.pfx"
			// with "123" becomes "a.pfx;PWD:=123". A null pfxpwd throws here.
			if (!pfxpwd.equals("")) {
				pfxpasswd = pfxpasswd + ";PWD:=" + pfxpwd;
			}
			System.out.println("pfx:" + pfxpath);
			int ret;
			// Mode 2 passes a source tag with a path prefix and any other mode passes the ANDROID_
			// prefix, each followed by auto. Mode 1 reaches this point only after its own native
			// call failed.
			if(sealmode==2) 
			{
				ret= addSeal(objID,posStr, pfxpasswd, "AUTO_ADD_SEAL_FROM_PATH:" + auto);
			}else {
				ret = addSeal(objID,posStr, pfxpasswd, "ANDROID_" + auto);
			}
			System.out.println("addseal:" + ret);
			// Only a native result of exactly 1 counts as success.
			if (ret == 1) {
				return true;
			}
			return false;
		
	}
	private native int openData(byte[] b);
	/**
	 * 向pdf文档中添加图片
	 * @param bitmap
	 * @param pageIndex pdf页索引（注意：页码的下标从0开始）
	 * @return
	 */
	public native int attachPageBmp(Bitmap bitmap, int pageIndex);

	/**
	 * 清除画笔
	 * @param objId
	 * @return
	 */
	public native int cancelDrawPage(int objId);

	/**
	 * 复制选中文档批注内容
	 * @param objId
	 * @return
	 */
	public native String copyNodes(int objId);
	/**
	 * 
	 * @return 1 正常
     * 0 否决
     * -1 删除正式批注文件并再次对原始文档进行验印
     * -2 删除正式批注文件并再次对原始文档进行签印
     * -5 数据是压缩格式，请使用 openTempFile打开文档 
	 */
	public native int delNode(int objId,String ID);
	
	/**
	 * 从页面解除图片
	 * @param bitmap
	 * @param pageIndex pdf页索引（注意：页码的下标从0开始）
	 * @return
	 */
	public native int detachPageBmp(Bitmap bitmap, int pageIndex);

	/**
	 * 显示批注
	 * @param x 显示原文档的top坐标
     * @param y 显示原文档的left坐标
     * @param objId 文档对象ID
	 * @return 显示的原文档像素缓冲区（显示端根据不同终端使用对应的图形方法显示）
	 */
	public native int drawAndroidPageEx(int objId,int x,int y);
	/**
	 * 显示批注
	 * @param objId 文档对象ID
	 * @return 显示的原文档像素缓冲区（显示端根据不同终端使用对应的图形方法显示）
	 */
	public native int drawAndroidPage(int objId);
	/**
     * 显示全部的正式文档和批注
     *
     * @param x    显示原文档的top坐标
     * @param y    显示原文档的left坐标
     * @param objId 文档对象ID
     * @return
     */
	public native int drawDraftPageEx(int x,int y,int objId);
	/**
	 * 显示原文档批注
     * @param objId 文档对象ID
	 * @return 显示的原文档像素缓冲区（显示端根据不同终端使用对应的图形方法显示）
	 */
	public native int drawDraftPage(int objId);
	/**
     * 画笔拖动
     *
     * @param objId
     * @param pageIndex
     * @param x 	 画笔x轴坐标点
     * @param y 	 画笔y轴坐标点
     * @param penNum
     * @return
     */
	public native int[] drawPen(int objId,int pageIndex,float x,float y, int penNum);

	/**
     * 查找字符串
     *
     * @param pText      要查找的文字
     * @param iPageIndex 查找开始的页码 下标从0开始
     * @param iCharIndex 文本框开始下标
     * @param iAttr      查找属性：0=向后，1=向前
     * @return JSON 字符串
     */
	public native String findText(int iPageIndex, String pText, int iCharIndex, int iAttr,int objId,int isPng);
	/**
     * 查找字符串
     *
     * @param pText      要查找的文字
     * @param iPageIndex 查找开始的页码 下标从0开始
     * @param iCharIndex 文本框开始下标
     * @param iAttr      查找属性：0=向后，1=向前
     * @return JSON 字符串
     */
	public native String findTextEx( int iPageIndex,String pText, int iCharIndex, int iAttr,int objId, int maxResults, int i);
	/**
	 * 获取电子印章文档原始文档签章数据
	 * @param objId
	 * @return 原始文档签章数据
	 */
	public native byte[] getAIPData(int objId);

	/**
	 * 获取附件内容
	 * @param index 附件下标（从0开始)
	 * @param objId 文档对象ID
	 * @return byte[](获取失败返回空)
	 */
	public native byte[] getAttachData(int index,int objId);
	/**
	 * 获取电子印章文档加密后的电文流
	 * @param objId 对象id
	 * @return byte数组
	 */
	public native byte[] getData(int objId);
	/**
	 * 查找下一个节点
	 * @param nodeId 上一节点对应的Id
	 * @return 成功返回指定tag对应的值，失败返回空
	 */
	public native String getNextNote(int nodeId,String pValue,int pageIndex,String nodeType);
	/**
	 * 查找下一个节点
	 * @param sealID
	 * @return
	 */
	public native String getNextSeal(int objId,String sealID);

	/**
	 * 查找下一个节点
	 * @param oldUserId
	 * @return
	 */
	public native String getNextUser(int objId,String oldUserId,int iFlag);
	/**
	 * 获取指定索引的节点
	 * @param iIndex
	 * @return 成功返回指定tag对应的值，失败返回空
	 */
	public native String getNoteByIndex(int iPageIndex,int iIndex,int objId);
	/**
	 * 根据节点类型获取当前页的节点数量
	 * @param idType
	 * @return
	 */
	public native int getNoteNum(int pageidx,int idType,int objId);
	/**
	 * 获取文档页数 
	 * @param iDloc_t 文档对象id
	 * @return 页数
	 */
	public native int getPageCount(int iDloc_t);
	
	public native float getPageHeight(int iDloc_t);
	
	public native float getPageWidth(int iDloc_t);
	/**
	 * 获取电签印章数据
	 * @param objId :文档对像
	 * @param nodeType :节点类型PDF, FORM, PICTURES, SYSTEM
	 * @return :成功返回节点数据
	 */
	public native String getSealInfo(int objId,String nodeType,int iDloc_t);

	/**
	 * 获取印章位置（x,y,width,height,pageIndex）
	 * @return 
	 */
	public native int[] getSealPos(int iDloc_t,String nodeType);

	/**
	 * 获取电子印章文档原始文档签章数据
	 * @param iDloc_t
	 * @return byte[]
	 */
	public native byte[] getSealSignOriData(int iDloc_t,String nodeType);

	/**
	 * 获取电子印章文档的签章SHA数据
	 * @param iDloc_t
	 * @return byte[]
	 */
	public native byte[] getSealSignSHAData(int iDloc_t,String nodeType);

	/**
	 * 获取电子印章签章位置
	 * @param iDloc_t
	 * @return int
	 */
	public native int getSignPos(int iDloc_t);

	/**
	 * 获取原始文档的SHA数据
	 * @param iDloc_t
	 * @return
	 */
	public native byte[] getSignSHAData(int iDloc_t);

	/**
	 * 节点属性操作
	 *
	 * @param pKey   下标值
	 * @param iIndex 数据组序号
	 * @param objId  打开文档返回的文档对象ID
	 * @return JSONObject 字符串
	 */
	public native String getValueEx(int iPageIndex,String pKey,int iIndex,String pValue,int objId,String iFlag);
	/**
	 * 页面显示
	 * @param objId 文档对象id
	 * @param pageNum 按前/后翻页 取正常翻页页码
	 * @return 错误码 1、成功 <0 失败（iRet）：
	 *         （-1）	未打开任何文档
     *         （-2）	文档没有可显示页面
     *         （-3）	iPageIndex超出范围
     *         （-4）	生成位图失败
     *         （-6）	要显示的页码与显示窗口大小相差太大
	 */
	public native int gotoPage(int objId, int pageNum);

	/**
     * 点击位置检测
     *
     * @param iDloc_t
     * @param left
     * @param top
     * @return
     */
	public native String hitTest(int iDloc_t,int left,int top);
	/**
	 * 在指定页插入附件
	 * @param obj
	 * @param path_filename
	 * @param path_dispname
	 * @param left
	 * @param flags
	 * @param top
	 * @return
	 */
	public native int insertEmbFile(int obj,String path_filename,String path_dispname,int left,int flags,int top);
	/**
	 * 在指定页插入空白页
	 * @param pno 插入页的页码，下标从1开始
	 * @param type 插入空白页的模板类型：-1=右边添加新页；-2=左边添加新页；正数=模板编号 
	 * @return
	 */
	public int insertEmptyPage(int pno, int dv,int type)
	{
		// Acts on the current objID; pno keeps the 1-based numbering documented for insertPage.
		return insertPage(objID,pno, dv, type);
	}
	/**
	 * 插入批注
	 * @param objId
	 * @param pValue
	 * @param pageIndex
	 * @param iOpt
	 * @return
	 */
	public native int insertNote(int objId,String pValue,int pageIndex,int dv,int dv1,int dv2,int dv3,int iOpt);
	/**
     * 插入空白页
     *
     * @param objId
     * @param pno          插入页的页码，下标从1开始
     * @param templatetype 插入空白页的模板类型：-1=右边添加新页；-2=左边添加新页；正数=模板编号
     * @return
     */
	public native int insertPage(int objId,int pno, int dv, int templatetype);

	/**
	 * 登录
	 * @param objName
	 * @param pIniFile
	 * @return
	 */
	public native int login(int objId,String objName,int fileName,String pIniFile);
	/**
	 * 合并文件要用绝对路径
     * @param pText
     * @return
     */
	public native int mergeFile(int iPageIndex,String pText,int objId);
	/**
	 * 创建空白电子印章文档
	 * @return 对象ID
	 */
	public int openFile() 
	{
		// Before objID is replaced, the open document is saved with an empty file name and the
		// result is ignored; every open method follows this step.
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openObj("", 1);
		// A new blank document is taken to have one page without asking the native side.
		this.numPages=1;
		return objID;
	}
	/**
	 * 打开电子印章文档
	 * @return 对象ID
	 * 示例：objID=openFile("d:\\abc.pdf")
	 */
	public int openFile(String fileName) 
	{
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openObj(fileName, 1);
		this.numPages=getPageCount(objID);
		return objID;
	}
	
	/**
	 * 打开电子印章文档
	 * @param fileName 文件路径
	 * @param i 文件类型
	 * @return 对象ID
	 * 示例：
	 * objID=openFile("d:\\abc.pdf",0)
	 */
	public int openFile(String fileName, int i) 
	{
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openObj(fileName, i);
		this.numPages=getPageCount(objID);
		return objID;
	}
	/**
	 * 打开电子印章文档（电文流)
	 * @param b 电子印章文档（电文流)
	 * @return 对象ID
	 */
	public int openFile(byte[] b) 
	{
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openData(b);
		this.numPages=getPageCount(objID);
		return objID;
	}
	public native int openObj(String fileName,int s);
	/**
	 * 打开电子印章临时文档（电文流)
	 * @param b 电子印章文档（电文流)
	 * @return 对象ID
	 */
	public native int openTempData(byte[] b);
	/**
	 * 打开电子印章临时文档
	 * @param fileName 文件路径
	 * @return 对象ID
	 * 示例：objID=openTempFile("d:\\abc.pdf")
	 */
	public int openTempFile(String fileName) 
	{
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openTempObj(fileName);
		this.numPages=getPageCount(objID);
		return objID;
		
	}
	/**
	 * 打开电子印章临时文档（电文流)
	 * @param b 电子印章文档（电文流)
	 * @return 对象ID
	 */
	public int openTempFile(byte[] b) 
	{
		if (objID!=0) {
			saveFile(objID,"");
		}
		this.objID = openTempData(b);
		this.numPages=getPageCount(objID);
		return objID;
	}
	public native int openTempObj(String filename);
	/**
	 * 粘贴批注
	 * @return
	 */
	public native int pasteNodes(int objId,String xmldata);
	/**
     * 粘贴指定批注
     *
     * @param objId   文档对象ID
     * @param xmlstr  复制的批注内容
     * @param o       粘贴方式
     * @param left
     * @param top
     * @param width
     * @param height
     * @return 错误码 1、成功 <0 失败（iRet）：
     */
	public native int pasteNodesEx(int objId,String xmlstr,int o,int left,int top,int width,int height);
	/**
	 * 粘贴批注
	 * @param objId
	 * @param xmldata 复制的批注内容
	 * @param filepath
	 * @return
	 */
	public native int pasteNodesToArea(int objId,String xmldata,String filepath);
	/**
	 * 保存电子印章文档
	 * @param objId 对象ID
	 * @param fileName 保存文件名(包含路径)
	 * @return
	 */
	public native int saveFile(int objId,String fileName);
	/**
	 * 保存文件
	 * @param objId 对象ID
	 * @param fileName  保存文件名(包含路径)
	 * @param isCompress 是否将文档加密压缩
	 * @return
	 */
	public native int saveFileEx(int objId,String fileName,int isCompress);
	/**
	 * 设置页面显示信息
	 * 
	 * @return 
	 */
	public native int setAndroidPageInfo(int objId, float nWid, float nHei, int iDpi, int iFrRwd, int iFrDir, int iScalRatio);
	/**
	 * 节点位置设置
	 * 
	 * @param objId
	 *            打开文档返回的文档对象ID
	 * @param nodeType
	 *            节点类型
	 * @param pageIndex
	 *            数据组序号(页码)
	 * @return 成功返回改变后的新节点 ID
	 */
	public native int setNotePos(int objId,String nodeType,int pageIndex,int dx1,int dx2,int dx3);
	/**
     * 节点位置设置
     *
     * @param nodeType   节点类型(图片，文字，印章)
     * @param pageIndex  数据组序号(页码)
     * @param dx1        宽度(左)
     * @param dx2        高度(上)
     * @param dx3        宽度
     * @param dx4        高度
     * @param objId      打开文档返回的文档对象ID
     * @return 成功返回改变后的新节点 ID
     */
	public native int setNotePosEx(int objId,String nodeType,int pageIndex,int dx1,int dx2,int dx3,int dx4);
	/**
	 * 设置画笔属性
	 * @param objId
	 * @param idType
	 * @param dpen
	 * @return
	 */
	public native int setPenProp(int objId,int idType, int dpen);

	/**
	 * 设置画笔选项
	 * @param dpen
	 * @return 
	 */
	public int setPenProp(int dpen,int dpen2)
	{
		// Uses the current objID and passes dpen as the native idType and dpen2 as its dpen.
		return setPenProp(objID,dpen,dpen2);
	}

	/**
	 * 获取签章页面被锁定的签名信息
	 * @param objId 对象id
	 * @param sealName 印章名称
	 * @return 签名p7
	 */
	public native byte[] getSealP7(int objId,String sealName);
	/**
	 * 设置印章模式
	 * 1=自动读取业务数据模式
	 * 2=自动读取签章数据模式
	 * @param objId 打开文档返回的文档对象ID
	 * @param i 印章模式
	 * @return 错误码  0=没有打开文档；-1：参数错误；1=成功
	 */
	public native int setSealMode(int objId, int i);
	/**
	 * 设置指定图片节点的图片显示信息
	 * @param objId
	 * @param nodeId     节点值：格式：“类型（SR/IM）,下标值,父节点类型(4=签章类型)”
	 * @param pageIndex  页码，从下标0开始
	 * @return
	 */
	public native int setSealBmpData(int objId, String nodeId,int pageIndex);
	/**
	 * 数据保护节点扩充赋值
	 * @param objId
	 * @param name
	 * @param pageIndex
	 * @param iOpt
	 * @param val
	 * @return
	 */
	public native int setUserInfoEx(int objId, String name, int pageIndex, int iOpt, String val);

	/**
	 * 节点属性赋值
	 * @param objId
	 * @param name
	 * @param val
	 * @return
	 */
	public native int setValue(int objId, String name,String val);

	/**
	 * 节点属性扩充赋值
	 *
	 * @param objId  打开文档返回的文档对象ID
	 * @param pKey   节点 ID
	 * @param iIndex 数据组序号（0表示所有这个属性值都修改）
	 * @param pValue 新属性值
	 * @param iFlag  选项
	 * @return 错误码 1、成功 <0 失败（iRet）：
	 * （-3）	 没有找到返回
	 * （-4）	 取数超出范围
	 * （-5）	 没有操作权限
	 * （-6）	 pValue超过最大长度
	 */
	public native int setValueEx(int objId,String pKey,int iIndex,int iFlag,String pValue);
	
	/**
     * 撤销
     *
     * @param objId 打开文档返回的文档对象ID
     * @return 错误码 1、成功 <0 失败（iRet）
     */
	public native int undo(int objId);

	/**
     * 重置文档
     *
     * @param objId 打开文档返回的文档ID
     * @return 错误码 1、成功 <0 失败（iRet）
     */
	public native int undoAll(int objId);
	/**
	 * 校验授权
	 * @param objName 对象名称
	 * @param fileName 证书路径
	 * @return 结果 1:校验成功  <0:校验失败
	 */
	public native int verifyLic(String objName,String fileName);
	
}
