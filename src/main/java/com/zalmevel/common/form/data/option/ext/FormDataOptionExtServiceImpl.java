/*
 * Spring service that gives FormDataOptionExtDao to BaseOpenEntityService, which runs the generic
 * entity operations through it.
 */
package com.zalmevel.common.form.data.option.ext;

import com.zalmevel.common.form.dao.EntityDao;
import com.zalmevel.common.form.service.BaseOpenEntityService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FormDataOptionExtServiceImpl extends BaseOpenEntityService<FormDataOptionExt> implements FormDataOptionExtService {
  /**
   * Log entries appear under the service interface's name.
   */
  protected final static Logger logger = LoggerFactory.getLogger(FormDataOptionExtService.class);

  @Autowired
  private FormDataOptionExtDao formDataOptionExtDao;

  /**
   * Hands the injected mapper to the inherited operations.
   */
  @Override
  public EntityDao getEntityDao() {
    return formDataOptionExtDao;
  }
}
