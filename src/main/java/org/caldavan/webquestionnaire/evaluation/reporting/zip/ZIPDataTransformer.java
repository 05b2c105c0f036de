package org.caldavan.webquestionnaire.evaluation.reporting.zip;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.caldavan.webquestionnaire.evaluation.reporting.EvaluationDataTransformer;
import org.apache.log4j.Logger;

/**
 * A transformer to bring the XML evaluation data in a ZIP format.
 * 
 * 
 *
 */
public class ZIPDataTransformer extends EvaluationDataTransformer {

	final private static Logger log = Logger.getLogger(ZIPDataTransformer.class);

	/**
	 * Not supported, always returns null. Use transformWriteData instead.
	 */
	@Override
	public byte[] transformData(String evaluationData) {
		return null;
	}

	@Override
	public void transformWriteData(OutputStream out, String evaluationData) {
		try {
			ZipOutputStream zos = new ZipOutputStream(out);
			ZipEntry  ze = new ZipEntry ("result.xml");
			zos.putNextEntry(ze);
			zos.write(evaluationData.getBytes());
			zos.closeEntry();
			zos.flush();
			zos.close();
			
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
