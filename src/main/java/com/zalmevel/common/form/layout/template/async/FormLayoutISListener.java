/*
 * Consumes init-style messages from the queue that FormLayoutISAsyncClientImpl sends to. It reads
 * the employee and parameters out of the message, loads the layout versions named by the
 * parameters' layout ids, attaches them to the parameters, and runs the init-style service. If
 * that service fails, it compensates: for an add-layout request it sets isDelete to 1 on the
 * multiple layouts, and otherwise it drops the form cache. It reports success to the async
 * framework on every path that gets past the null checks.
 */
package com.zalmevel.common.form.layout.template.async;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.async.consumer.anno.method.AsyncListener;
import com.zalmevel.common.async.consumer.bean.listener.AsyncListenerResultBean;
import com.zalmevel.common.form.layout.FormLayoutMultipleService;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.layout.FormLayoutVersionService;
import com.zalmevel.common.form.layout.entity.FormLayoutInitStyleMessage;
import com.zalmevel.common.form.layout.template.initstyle.FormLayoutInitStyleService;
import com.zalmevel.common.form.metadata.FormService;
import com.zalmevel.common.form.param.layout.template.FormInitStyleParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * @ClassName：FormLayoutISListener
 * @Description：模板应用异步同步Listener
 */

@Component
public class FormLayoutISListener {

	protected static final Logger logger = LoggerFactory.getLogger(FormLayoutISListener.class);

	@Resource
	private FormLayoutInitStyleService layoutInitStyleService;
	@Resource
	private FormService formService;
	@Resource
	private FormLayoutMultipleService formLayoutMultipleService;
	@Resource
	private FormLayoutVersionService formLayoutService;

	/**
	 * 异步同步模板到布局消息消费
	 *
	 * @param message
	 * @return
	 */
	@AsyncListener(queues = "FORM${spring.application.name}FORM_LAYOUT_INIT_STYLE${weaver.publishkit.group:0}")
	public AsyncListenerResultBean receive(AsyncBean<FormLayoutInitStyleMessage> message) {

		AsyncListenerResultBean result = new AsyncListenerResultBean();

		// When the bean or its payload is null, the result is returned untouched, without its
		// status being set.
		if (message == null) {
			return result;
		}

		FormLayoutInitStyleMessage initStyleMessage = message.getMessage();
		if (initStyleMessage == null) {
			return result;
		}

		SimpleEmployee employee = initStyleMessage.getEmployee();
		FormInitStyleParam params = initStyleMessage.getInitStyleParams();
		List<Long> versionIds = params.getFormLayoutIds();

		// The loaded versions are set on the parameters because the init-style service reads them
		// from there. They are also kept locally for the compensation step.
		List<FormLayoutVersion> layouts = formLayoutService.findFormLayoutIds(versionIds);
		params.setFormLayoutVersions(layouts);

		try {
			layoutInitStyleService.executeFormLayoutInitStyle(params, employee);
		} catch (Exception e) {
			// getAddLayout decides how a failure is rolled back. The value true means the layouts
			// came from this request, so they are flagged as deleted. The value false means
			// existing layouts were touched, so only the form cache is cleared.
			if (
					params.getAddLayout()
			) {

				// multipleLayoutId is held as a string and is parsed to Long for each loaded
				// version. No loaded versions gives an empty list.
				List<Long> multipleLayoutIds = CollectionUtils.isNotEmpty(layouts) ?
						layouts.stream().map(layoutVersion -> Long.parseLong(layoutVersion.getMultipleLayoutId())).collect(Collectors.toList()) :
						new ArrayList<>();

				formLayoutMultipleService.batchUpdateIsDelete(
						multipleLayoutIds,
						1,
						employee
				);
			} else {
				formService.deleteFormCache(params.getFormId(), employee);
			}

			logger.error("异步同步模板到布局处理异常：{}", e.getMessage(), e);
		}

		// The status is set to true even after the catch runs, so a failure shows up only in the
		// log and in the compensation above.
		result.setStatus(true);
		return result;
	}
}
