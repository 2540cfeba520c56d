/*
 * Callbacks a view implements so the article-list presenter can deliver a non-empty page of
 * articles or report that none came back.
 */
package com.evnotro.moudles.services.waterandlife;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;

import java.util.List;

public interface IWaterAndLifeView extends IBaseView{

    void getArticleListSucess(List<WaterAndLifeDTO> waterAndLifeDTOList);

    void getArticleListNull();
}
