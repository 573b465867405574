-- Stand-in for the databases behind the two REST APIs: the tables their paths read and write, and a small sample.
create table recomendacao (id bigint primary key, cultivar text, fonte text, relatorio text, opcoes_amostra text, ativo boolean);
create table parametro (id bigint primary key, recomendacao bigint, descricao text, tipo text,
  valor text, resultado boolean, expressao text);
create view recomendacao_parametro as select id, recomendacao, descricao, tipo, valor from parametro where not resultado;
create table formula_npk (descricao text primary key, n numeric, p numeric, k numeric);
create table laboratorio (id text primary key, nome_completo text);
create table pedido (id text primary key, laboratorio text, numero text, descricao text, fazenda text, proprietario text);
-- The columns past enviado are analysis values: a negative one was not analysed.
create table resultados_solos (pedidoid text, numerolab text, descricao text, talhao text, profundidade text,
  enviado date, p numeric, k numeric, primary key (pedidoid, numerolab));
create table pedido_doc (id text primary key, pedido text, tipo text, descricao text, numero text, arquivo text,
  bucket text, mime_type text, s3 boolean, enviado timestamptz, criadoem timestamptz, atualizadoem timestamptz);

insert into recomendacao values (1, 'Milho', 'Manual de exemplo', '<p>P: <span data-codigo="DC@p">{P}</span> mg/dm3; K: <span data-codigo="DC@k">{K}</span> mg/dm3; <span data-codigo="CP@-1">{Manejo}</span></p>
<p>P2O5: <span data-codigo="CP@3"><b>{P2O5}</b></span> kg/ha;
 K2O: <span data-codigo="CP@4">{K2O}</span> kg/ha</p>
<p>Fórmula: @NPK(<span data-codigo="CP@2">{N}</span>,<span data-codigo="CP@3">{P2O5}</span>,<span data-codigo="CP@4">{K2O}</span>)</p>',
 'Sequeiro,Irrigado', true),
 (2, 'Soja (antiga)', 'Manual de exemplo', '', null, false);
insert into parametro values
 (1, 1, 'Produtividade esperada (t/ha)', 'Numero', '8', false, null),
 (2, 1, 'Dose de N (kg/ha)', 'Numero', '90', false, null),
 (3, 1, 'Dose de P2O5 (kg/ha)', 'Numero', null, true, 'ROUND(MAX(0, 30 - DC@p) * 3 + CP@1 * 5, 0)'),
 (4, 1, 'Dose de K2O (kg/ha)', 'Numero', null, true, 'ROUND(IF(DC@k < 0, CP@3, MAX(0, 150 - DC@k)) * IF(CP@-1 = "Irrigado", 1.2, 1), 0)');
insert into formula_npk values ('04-14-08', 4, 14, 8), ('10-10-10', 10, 10, 10), ('20-05-20', 20, 5, 20);
insert into laboratorio values ('lab1', 'Laboratório de Solos de Exemplo');
insert into pedido values ('ped1', 'lab1', '2026/001', 'Análise de solo', 'Fazenda Boa Vista', 'José da Silva');
insert into resultados_solos values
 ('ped1', 'A002', 'Gleba 2', 'T2', '0-20', '2026-12-01', 25, -1),
 ('ped1', 'A001', 'Gleba 1', 'T1', '0-20', '2026-12-01', 12, 80);
