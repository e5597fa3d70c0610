package com.belrafen.client.tv.service.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.belrafen.client.tv.service.entity.AlbumEntity;
import com.belrafen.client.tv.service.entity.ApiResult;
import com.belrafen.client.tv.service.exception.ServiceRequestException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    /** A category page gives its albums and its pagination. */
    @Test
    public void parsesAlbumPage() {
        ApiResult result = new AlbumPageParser().parse("{\"errorCode\":\"0\",\"content\":{\"pagination\":{\"pageNumber\":1,"
                + "\"totalPage\":3,\"lastPage\":false},\"productMovies\":[{\"id\":305,\"name\":\"Film\",\"isMore\":2}]}}");
        AlbumEntity album = (AlbumEntity) result.getDataList().get(0);
        assertEquals(305, album.getId());
        assertEquals(2, album.getIsMore());
        assertEquals(3, result.getPageEntity().getTotalPage());
        assertFalse(result.getPageEntity().isLastPage());
    }

    /** An errorCode that does not start with "0" fails with the server's message. */
    @Test
    public void failsOnErrorCode() {
        try {
            new UserInfoParser().parse("{\"errorCode\":\"1001\",\"errorInfo\":\"bad code\",\"content\":{}}");
            fail();
        } catch (ServiceRequestException e) {
            assertEquals("bad code (1001) ", e.getMessage());
        }
    }
}
