package com.mellaren.yihubang.main.square;

import com.mellaren.yihubang.main.tucao.TucaoEditMessageActivity;

/**
 * 从广场活动页发布：与发帖相同，不带style时发到广场
 */
public class SquareEditMessageActivity extends TucaoEditMessageActivity {
}
