package renretia.util.series;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import renretia.model.Field;
import renretia.model.Response;
import renretia.model.Result;
import renretia.model.Series;

class ResponseSeriesAdapterTest {

    @Test
    void rowsHoldTheFieldsThenTheFirstValueOfEachFact() {
        Result result = new Result("1", new Field<>("title", "Report"));
        result.getFacts().addValue("rank", 3);
        result.getFacts().addValue("rank", 4);
        Response response = new Response();
        response.addResult(result);

        Series series = new ResponseSeriesAdapter(List.of("title")).map(response, List.of("rank"));

        assertEquals(List.of("title", "rank"), series.getHeader());
        assertEquals(List.of(List.of(result.getFields().get("title").getValue(), 3)), series.getSeries());
    }
}
