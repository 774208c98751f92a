/*
 * Sends a file's Base64 text to a SOAP 1.1 service and deletes the local copy once the service
 * reports success. uploadFile reads the whole file into memory, encodes it and hands the text to
 * connectWebService. connectWebService wraps that text with appInfo in a request and reads the
 * JSON reply. Only a true result from that call leads to deletion.
 */
package com.caldanor.zsyw.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.json.JSONObject;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebserviceFileUpload {
    
    public static boolean connectWebService (String appInfo, String namespace, String serviceUrl,
                                             String methodName, String fileName, String buffer) throws Exception {
        SoapObject soapObject = new SoapObject(namespace, methodName);
        
        Log.d("appInfo",appInfo);
        // The encoded file goes out under the errorBuffer property. fileName is passed in but is
        // not added to the request.
        soapObject.addProperty("appInfo", appInfo);
        soapObject.addProperty("errorBuffer", buffer);
        
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;
        envelope.setOutputSoapObject(soapObject);
        
        HttpTransportSE httpTranstation = new HttpTransportSE(serviceUrl);
        
        Object result = null;
        try {
            // namespace is passed as the SOAP action. The reply must be a JSON object whose
            // success value is the string "true". A missing key makes getString throw, which is
            // printed and rethrown, and a null reply returns false.
            httpTranstation.call(namespace, envelope);
            result = envelope.getResponse();
            Log.d("result",""+result);
            if (result != null) {
                JSONObject jsonObject = new JSONObject(result.toString());
                String isSuccess = jsonObject.getString("success");
                if (isSuccess != null && !"".equals(isSuccess)) {
                    if ("true".equals(isSuccess)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return false;
    }
    
    
    public static void uploadFile (String appInfo, String namespace, String serviceUrl, String methodName,
                                  String fileDir, String fileName) throws Exception {
        boolean result = false;
        try {
            // If the file is missing, the FileNotFoundException thrown here is caught and ignored,
            // so nothing is sent or deleted.
            FileInputStream fis = new FileInputStream(fileDir+File.separator+fileName);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of file, which ends the loop. For example, a 2500-byte file
            // is copied in reads of 1024, 1024 and 452 bytes.
            while ((count = fis.read(buffer)) >= 0) {
                baos.write(buffer, 0, count);
            }
            String uploadBuffer = new String(Base64.encode(baos.toByteArray()));
            
            result = connectWebService(appInfo, namespace, serviceUrl, methodName, fileName, uploadBuffer);
            fis.close();
        } catch (FileNotFoundException e) {
        } catch (Exception e) {
            // Other failures, including one rethrown by connectWebService, are printed and not
            // passed on, so the caller sees a normal return.
            e.printStackTrace();
        } finally {
            // uploaded files are removed locally
            if (result) {
                // result stays false if any step throws, so the file is deleted only after a
                // confirmed success.
                File f = new File(fileDir+File.separator+fileName);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
    
}
