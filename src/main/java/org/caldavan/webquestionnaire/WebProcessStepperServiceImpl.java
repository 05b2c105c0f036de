/*
 * Implements the questionnaire service by passing index, category, model and file operations to
 * the DAO singleton from getDao, and by driving per-user runs stored in ProcessInstanceHolder.
 * instantiateProcess creates a Questionnaire, registers it under userId and uniqueId, and returns
 * its first forward step. answerQuestion and nextStep look the run up by that pair, and
 * finishProcess can hand its data to the evaluation service before unregistering it. getIndex and
 * uploadModelData also read or create user groups and right objects through the Security service,
 * so that service and the DAO settings must be set before these calls.
 */
package org.caldavan.webquestionnaire;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.caldavan.basis.security.service.Security;
import org.caldavan.webquestionnaire.dao.AbstractDAO;
import org.caldavan.webquestionnaire.dao.AbstractDAOConfig;
import org.caldavan.webquestionnaire.dao.model.Model;
import org.caldavan.webquestionnaire.evaluation.WebEvaluationService;
import org.caldavan.webquestionnaire.model.Questionnaire;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Accesspoint for the Questionnaires.
 */
public class WebProcessStepperServiceImpl implements WebProcessStepperService {

	private String processModelType;
	private String xsltpath;
	private AbstractDAOConfig daoConfig;
	private String daoClassName;
	/**
	 * SimpleDateFormat is not thread-safe, so uploadModelData formats inside a block synchronized
	 * on this shared instance.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("[yyyyMMdd HHmm]");
	private WebEvaluationService evaluationService;
	private Security securityService;

	
	/**
	 * The class is loaded by name on every call, and AbstractDAO.getDAO builds a new instance only
	 * when none exists or its class differs. Checked exceptions are rethrown unchecked.
	 */
	private AbstractDAO getDao() {
		try {
			return AbstractDAO.getDAO(Class.forName(daoClassName), daoConfig);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#getIndex()
	 */
	@Override
	public String getIndex() {
		Document index = getDao().getProcessIndex();
		
		// Selects only the second-level nodes under the root; each is expected to carry a uuid
		// attribute.
		List<Node> qNodes = index.selectNodes("/root/node/node");
		for(Node qNode : qNodes) {
			// Asks which user groups hold "exec" access on the node's uuid. The answer arrives as
			// XML text.
			String userGroupIds = getSecurityService().getAllUserGroupIdsWithAccess(qNode.valueOf("@uuid"), "exec");
			try {
				Document uGroupIdsDoc = DocumentHelper.parseText(userGroupIds);
				// valueOf yields the text of the first matching id only, so the node is tagged
				// with at most one group.
				String userGroupId = uGroupIdsDoc.valueOf("/usergroups/usergroup/id");
				((Element)qNode).addAttribute("userGroupId", userGroupId);
			} catch (DocumentException e1) {
				// A reply that fails to parse leaves that node without the attribute, and the loop
				// goes on with the rest.
				e1.printStackTrace();
			}
		}
		
		return index.asXML();
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#addCategory(java.lang.String)
	 */
	@Override
	public void addCategory (String categoryName) {
		getDao().addIndexEntry(categoryName);
	}

	@Override
	public void answerQuestion(String userId, String uniqueId, String[] requestKeys, String[][] requestValues) {
		// Throws NullPointerException when no run is registered for the pair, for example after
		// finishProcess.
		ProcessInstanceHolder.getProcessInstance(userId, uniqueId).answerQuestion(requestKeys, requestValues);
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#emptyTrash()
	 */
	@Override
	public void emptyTrash () {
		getDao().emptyTrash();
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#getModel(java.lang.String, java.lang.String)
	 */
	@Override
	public String getModel (String uniqueId, String processId) {
		return getDao().getModelXml(uniqueId, processId);
	}


	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#instantiateProcess(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String instantiateProcess (String userId, String uniqueId, String processId) {
		//start the Transformation Process and get xml in return
		Questionnaire p = new Questionnaire(getDao(), uniqueId, userId, processId);
		// The run is registered before its first step, so it stays registered even if that step
		// throws.
		ProcessInstanceHolder.addProcessInstance(userId, uniqueId, p);
		return p.step(Questionnaire.FORWARD);
	}
	
	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#moveQuestionnaire(java.lang.String, java.lang.String)
	 */
	@Override
	public void moveQuestionnaire(String nodeId, String newParentId) {
		getDao().moveEntry(nodeId, newParentId);
		
	}
	
	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#renameCategory(java.lang.String, java.lang.String)
	 */
	@Override
	public void renameCategory(String categoryName, String newCategoryName) {
		getDao().renameIndexEntry(categoryName, newCategoryName);
	}
	
	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#nextStep(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String nextStep(String userId, String uniqueId, String direction) {
		String response = null;
		
		try {
			// direction must parse as an int, which is passed to Questionnaire.step.
			response = ProcessInstanceHolder.getProcessInstance(userId, uniqueId).step(Integer.parseInt(direction));
		} catch (Exception e) {
			//if anything fails finish the process without saving the question
			e.printStackTrace();
			// Any exception, including a non-numeric direction, ends the run without writing, and
			// null is returned.
			finishProcess(userId, uniqueId, false);
		}

		return response;
	}
	
	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#finishProcess(java.lang.String, java.lang.String, boolean)
	 */
	@Override
	public void finishProcess (String userId, String uniqueId, boolean write) {
		// The data is read before the instance is removed, because removal drops the only
		// reference held here.
		String questionnaireData = ProcessInstanceHolder.getProcessInstance(userId, uniqueId).getQuestionnaireData();

		// If writeQuestionnaire throws, the removal below is skipped and the run stays registered.
		if (write) evaluationService.writeQuestionnaire(questionnaireData, uniqueId, userId);
		
		ProcessInstanceHolder.removeInstance(userId, uniqueId);
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#removeCategory(java.lang.String)
	 */
	@Override
	public void removeCategory(String categoryName) {
		getDao().removeIndexEntry(categoryName);
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#uploadModelData(byte[], java.lang.String)
	 */
	public void uploadModelData(byte[] content, String name) {
		String uniqueid;
		synchronized (format) {
			// The stamp is a bracketed date and hour-minute value, so two uploads in the same
			// minute get the same stamp.
			uniqueid = format.format(new Date());
		}
		// The model must be uploaded first, because the right object below needs
		// model.getUniqueId().
		Model model = getDao().uploadModelData(content, name, uniqueid);
		
		// The new group is named from the file name and the stamp, and is then granted "exec" on a
		// new "poll" right object for the model.
		String userGroupId = getSecurityService().createUserGroup("", name + " " + uniqueid , true);
		String roId = getSecurityService().createRightObject("poll", model.getUniqueId(), name + "[" + uniqueid + "]");
		getSecurityService().userGroupSetAccess(userGroupId, roId, "exec", true);
	}

	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#getHeaderFooter(java.lang.String)
	 */
	@Override
	public String getHeaderFooter(String uniqueId) {
		return getDao().getHeaderFooter(uniqueId);
	}

	/**
	 * Write Header and other footer content to be used in the PDF file generator.
	 */
	@Deprecated
	@Override
	public void writeHeaderFooter(String uniqueId, String content, String identifier) {
		getDao().writeHeaderFooter(uniqueId, content, identifier);
	}
	
	/* (non-Javadoc)
	 * @see org.caldavan.webquestionnaire.WebProcessStepperService#writeAssessmentFile(java.lang.String, java.lang.String, byte[])
	 */
	@Override
	public void writeAssessmentFile (String uniqueId, String filename, byte[] content) {
		getDao().writeAssessmentFile(uniqueId, filename, content);
	}

	/**
	 * @return the processModelType
	 */
	public String getProcessModelType() {
		return processModelType;
	}

	/**
	 * @param processModelType the processModelType to set
	 */
	public void setProcessModelType(String processModelType) {
		this.processModelType = processModelType;
	}

	/**
	 * @return the xsltpath
	 */
	public String getXsltpath() {
		return xsltpath;
	}

	/**
	 * @param xsltpath the xsltpath to set
	 */
	public void setXsltpath(String xsltpath) {
		this.xsltpath = xsltpath;
	}

	/**
	 * @param daoClassName the fully qualified name of the DAO class; it must be loadable
	 */
	public void setDaoClassName(String daoClassName) {
		// Compares references, not contents, so an equal but distinct String still goes through
		// the class check.
		if(daoClassName != this.daoClassName) {
			try {
				// Loading the class here makes a bad name fail at configuration time, and on
				// failure the previous value is kept.
				Class.forName(daoClassName);
				this.daoClassName = daoClassName;
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Class: " + daoClassName + " does not exist. Check your configuration.", e);
			}
		}
	}

	public String getDaoClassName() {
		return daoClassName;
	}

	/**
	 * @return the evaluationService
	 */
	public WebEvaluationService getEvaluationService() {
		return evaluationService;
	}

	/**
	 * @param evaluationService the evaluationService to set
	 */
	public void setEvaluationService(WebEvaluationService evaluationService) {
		this.evaluationService = evaluationService;
	}

	public AbstractDAOConfig getDaoConfig() {
		return daoConfig;
	}

	public void setDaoConfig(AbstractDAOConfig daoConfig) {
		this.daoConfig = daoConfig;
	}

	public Security getSecurityService() {
		return securityService;
	}

	public void setSecurityService(Security securityService) {
		this.securityService = securityService;
	}

}
