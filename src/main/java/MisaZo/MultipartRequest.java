package MisaZo;

import java.io.File;
import java.util.Vector;

/*
 * This class represents an HTTP POST request on the client that may include file 
 * uploads in its body along with standard HTML form fields.
 */

/**
 * Http MultipartRequest.
 */
public class MultipartRequest extends HttpClientBase
{
  public MultipartRequest(Object device, Object keyword)
  {
    super(device, keyword);
    if(device instanceof MultipartListener)
        listener = (MultipartListener)device;
    m_upload = new MultipartEncoder(null, keyword);
	
    m_upload.setEnabled(false);
    m_upload.setLimit(-1);
  }
  
  @Override
  public void setBlocking(boolean value)
  {	
    if(m_upload != null)
      m_upload.interrupt();
    super.setBlocking(value);
  }
  
  /**
   * Gets or sets the value of a specified configuration line.
   */
  @Override
  protected String handleProperty(ConfigLine configLine)
    throws ValidationException
  {
    String result = "";
    if(configLine.matchesName("DontFoldHeaders"))
      return m_upload.getConfig(configLine);
    else if(configLine.matchesName("FormVarContentType"))
    {
      int idx = configLine.getIndex();
      if(configLine.isValueless()) 
        result = this.getFormVar(idx).getContentType();
      else
        this.getFormVar(idx).setContentType(configLine.getValue());
    }
    else if(configLine.matchesName("FileVarContentTransferEncoding"))
    {
      int idx = configLine.getIndex();
      if(configLine.isValueless()) 
        result = this.getFileVar(idx).getTransferEncoding();
      else
        this.getFileVar(idx).setTransferEncoding(configLine.getValue());
    }
    else
      result = super.handleProperty(configLine);
    return result;
  }
  
  /**
   * Adds a file to the collection of files to send with the POST.
   */
  public void addFileVar(String name, String path)
    throws ValidationException
  {
    FileVar fv = new FileVar(name, path, null, null);
    m_fileVars.add(fv);
  }

  /**
   * Adds a form field to the collection of fields to send with the POST.
   */
  public void addFormVar(String name, String data)
    throws ValidationException
  {
    FormVar field = new FormVar(name, data);
    m_formVars.add(field);
  }

  @Override
  public void execute() 
    throws ValidationException
  {
    this.performAction(0);
  }
  
  public void executeAsync() 
    throws ValidationException
  {
    this.performAction(2);
  }

  /**
   * Sends the multi-part POST request with the file and form fields.
   */
  public void fetch()
    throws ValidationException
  {
    this.performAction(1);
  }

  /**
   * Sets the URL and sends the multi-part POST request with the file and form fields.
   */
  public void setUrl(String url)
    throws ValidationException
  {
    this.setRequestUrl(url);
    this.performAction(1);
  }

  /**
   * Returns the form field specified by the index.
   * <P>
   * Note: Legal indices are 0 to FormVarCount - 1.
   */
  public FormVar getFormVar(int index)
    throws ValidationException
  {
    this.ensureFormVar(index);
    return (FormVar)m_formVars.elementAt(index);
  }

  /**
   * Throws an Exception if the specified index is outside the valid range and
   * creates the field if it is not set yet.
   */
  void ensureFormVar(int index)
    throws ValidationException
  {
    if(index < 0 || index >= m_formVars.size())
      throw new ValidationException(202, "Invalid FormVarIndex.");
    if(m_formVars.elementAt(index) == null)
      m_formVars.setElementAt(new FormVar(), index);
  }

  public Vector getFormVars()
  {
    return m_formVars;
  }
	
  /**
   * Number of form variables to be sent with the POST request.
   */
  public int getFormVarCount()
  {
    return m_formVars.size();
  }
	
  /**
   * Number of form variables to be sent with the POST request.
   */
  private void setFormVarCount(int propValue)
    throws ValidationException
  {
    if(propValue < 0)
      throw new ValidationException(202, "Invalid FormVarCount.");
    m_formVars.setSize(propValue);
  }
  
  /**
   * Returns the file field specified by the index.
   * <P>
   * Note: Legal indices are 0 to FileVarCount - 1.
   */
  public FileVar getFileVar(int index)
    throws ValidationException
  {
    this.ensureFileVar(index);
    return (FileVar)m_fileVars.elementAt(index);
  }
		
  /**
   * Throws an Exception if the specified index is outside the valid range and
   * creates the field if it is not set yet.
   */
  void ensureFileVar(int index)
    throws ValidationException
  {
    if((index < 0) || (index >= m_fileVars.size()))
      throw new ValidationException(202, "Invalid FileVarIndex.");
    if(m_fileVars.elementAt(index) == null)
      m_fileVars.setElementAt(new FileVar(), index);
  }
  
  public Vector getFileVars()
  {
    return m_fileVars;
  }
	
  /**
   * Number of file variables to be sent with the POST request.
   */
  public int getFileVarCount()
  {
    return m_fileVars.size();
  }
	
  /**
   * Adds empty file variables until the collection holds at least the given number.
   */
  private void reserveFileVars(int value)
    throws ValidationException
  {
    if(value < 0)
      throw new ValidationException(202, "Invalid FileVarCount.");
    if(value > m_fileVars.size())
    {
      for(int i = m_fileVars.size(); i < value; i++) 
        m_fileVars.add(new FileVar());
    }
  }
	
  @Override
  public void performAction(int params)
    throws ValidationException
  {
    this.runAction(params);
  }
  
  private void runAction(int actionId)
    throws ValidationException
  {
    if(actionId == 0)
    {
      doExecute();
      return;
    }
    File uploadFile = null;
		
    synchronized (lock)
    {
      if(m_activeAction != 0)
        throw new ValidationException(532, "Busy performing current action.");

      this.beginAction();
      m_activeAction = actionId;
    }
    try
    {
      switch(actionId)
      {
       case 1:
       {
        m_upload.setMode(5);
        int formVarCount = this.getFormVarCount();
        int fileVarCount = this.getFileVarCount();
				
        Vector lds = m_upload.getParts();
        for(int i = 0; i < formVarCount; i++)
        {
          FormVar field = this.getFormVar(i);
						
          field.setContentType(StringUtil3.normalize(field.getContentTypeValue()));
          if(field.isEmpty()) 
            field.setPartContentType("");
          field.setEncoding(0);
          field.setEncodingName("");
          lds.add(field);
        }
				
        for(int i = 0; i < fileVarCount; i++)
        {
          FileVar udata = this.getFileVar(i);
          if(udata.getPartContentType().length() == 0) 
            udata.setPartContentType("application/octet-stream");
          if(udata.getTransferEncoding().length() == 0)
          {	
            udata.setEncoding(4);
            udata.setEncodingName("");
          }
          else
            udata.setEncodingName(udata.getTransferEncoding());
          lds.add(udata);
        }
        // Build the multipart body in a temporary file and post it
        if((formVarCount + fileVarCount) > 0)
        {
          uploadFile = new TempFileManager().create(System.getProperty("java.io.tmpdir"));
          m_upload.setOutputFile(StringUtil3.normalize(uploadFile.toString()));
          m_upload.setMode(3);
          setContentType("multipart/form-data; boundary=\"" + m_upload.getBoundary() + "\"");
          setPostDataFile(uploadFile.toString());
        }
        super.performAction(2);
        break;
       }
       case 2:
       {
        this.setFormVarCount(0);
        this.m_fileVars.clear();
        super.performAction(4);
        break;
       }
      }
    }
    finally
    {
      if(uploadFile != null)
      {
        try
        {
          java.nio.file.Files.delete(uploadFile.toPath());
        }
        catch(Exception e)
        {
          reportWarning(new ValidationException(304, "Could not delete temporary file \"" + uploadFile.getName() + "\"."));
        }
      }
      synchronized (lock)
      {
        try
        {
          if (transfer != null)
          {
            if(transfer.getState() == 201)
            {
              try
              {
                closeConnection(false, false);
              }
              catch(ValidationException vex)
              {
              }
            }
            finishTransfer();
          }
        }
        finally
        {
          m_activeAction = 0;              
          endAction();
        }
      }
    }
  }
  
  protected MultipartEncoder m_upload;
  
  private int m_activeAction;
  
  private Vector m_fileVars = new Vector();
  
  private Vector m_formVars = new Vector();
  
  private MultipartListener listener;
  
  @Override
  public void onError(int err_code, java.lang.String desc)
  {
    if(this.listener != null)
     this.listener.onError(err_code, desc);
  }
  

  @Override
  public void onFileStarted(java.lang.String variable_name, int index, java.lang.String filename, java.lang.String content_type) {
      if(this.listener != null)
      {
       this.listener.onFileStarted(variable_name, index, filename);
      }
  }

  @Override
  public void onFlags(java.lang.String filename, boolean[] dates) {
      if(this.listener != null)
      {
        this.listener.onFlags(filename, dates);
        
      }
  }

  @Override
  public void onStatus(int err_code, java.lang.String desc) {
      super.onStatus(err_code, desc);
      if(this.listener != null)
      {
        this.listener.onStatus(err_code, desc);
      }
  }

  @Override
  public void onWarning(int err_code, java.lang.String desc) {
      if(this.listener != null)
      {
        this.listener.onWarning(err_code, desc);
      } 
  }

  @Override
  public void onHeader(java.lang.String field, java.lang.String value)
  {
      if(this.listener != null && transfer == null)
      {
       this.listener.onHeader(field, value);
      }
  }

  @Override
  public void onEntry(java.lang.String name, java.lang.String value, java.lang.String expires, java.lang.String domain, java.lang.String path, boolean secure)
  {
      if(this.listener != null && transfer == null)
      {
       this.listener.onEntry(name, value, expires, domain, path, secure);
      }
      
  }


  @Override
  public void onPercent(int index) {
      if(this.listener != null)
      {
        if(index == 0) 
          this.listener.onProgress(0);
        else
          this.listener.onStartTransfer(index);
      } 
  }

  @Override
  public void onData(int control_type, long processed, byte[] buffer_align) {
      if(this.listener != null)
      {
        int percent = this.progress[control_type].percentOf(processed);
        if(control_type == 0)
          this.listener.onProgress(percent); 
        else
          this.listener.onTransfer(control_type, processed, percent, buffer_align);
      } 
   }

  @Override
  public void onCount(int progress_type) {
      if(this.listener != null)
      { 
        if(progress_type == 0)
          this.listener.onProgress(100);
        else
          this.listener.onEndTransfer(progress_type);
      }
  }
}
