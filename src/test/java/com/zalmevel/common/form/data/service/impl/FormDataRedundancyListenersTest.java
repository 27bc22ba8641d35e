/*
 * Checks two listeners that share the simple name FormDataRedundancyListener, one from the
 * listener package and one from this package. Each is built by hand, gets its dependency by
 * reflection and is fed a mocked AsyncBean. The first must report success even when its save
 * throws. The second must pass the message's field and option ids, together with the bean's tenant
 * key, to the DAO.
 */
package com.zalmevel.common.form.data.service.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyList;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.zalmevel.common.async.bean.AsyncBean;
import com.zalmevel.common.form.data.dao.FormDataRedundancyDao;
import com.zalmevel.common.form.data.entity.FormDataRedundancyMsg;
import com.zalmevel.common.form.data.listener.FormDataRedundancyListener;
import com.zalmevel.common.form.data.service.FormDataRedundancyService;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

@SuppressWarnings("unchecked")
class FormDataRedundancyListenersTest {

    @Test
    void aSaveFailureIsLoggedAndTheMessageStillCountsHandled() {
        FormDataRedundancyService service = mock(FormDataRedundancyService.class);
        // Every call to the save method throws, so the assertion below shows the exception does
        // not escape receive and the returned status stays true.
        doThrow(new IllegalStateException("db down")).when(service).handleReddByFormData(any(), any());
        FormDataRedundancyListener listener = new FormDataRedundancyListener();
        ReflectionTestUtils.setField(listener, "redundancyService", service);
        FormDataRedundancyMsg msg = new FormDataRedundancyMsg();
        msg.setUser(new SimpleEmployee(7L));
        AsyncBean<FormDataRedundancyMsg> bean = mock(AsyncBean.class);
        when(bean.getMessage()).thenReturn(msg);
        assertTrue(listener.receive(bean).isStatus());
    }

    @Test
    void theCleanMessageDeletesItsFieldsOptionsInItsTenant() {
        FormDataRedundancyDao dao = mock(FormDataRedundancyDao.class);
        // Written out in full because the imported class of the same simple name lives in the
        // listener package.
        com.zalmevel.common.form.data.service.impl.FormDataRedundancyListener listener = new com.zalmevel.common.form.data.service.impl.FormDataRedundancyListener();
        ReflectionTestUtils.setField(listener, "formDataRedundancyDao", dao);
        FormFieldSearchEntity search = new FormFieldSearchEntity();
        search.setFieldIds(List.of(5L, 6L));
        search.setOptionIds(List.of("a"));
        AsyncBean<FormFieldSearchEntity> bean = mock(AsyncBean.class);
        when(bean.getMessage()).thenReturn(search);
        // The tenant key is read from the bean, not from the message.
        when(bean.getTenantKey()).thenReturn("t036");
        assertTrue(listener.receive(bean).isStatus());
        verify(dao).cleanFormDataRedundancy(List.of(5L, 6L), List.of("a"), "t036");
    }
}
